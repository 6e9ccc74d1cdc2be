package app.ads.request;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Holds the one request queue of the process.
 */
public class RequestQueueManager {

    public static RequestQueueManager instance;
    public static Context context;

    public RequestQueue queue;

    public RequestQueueManager(Context context) {
        RequestQueueManager.context = context;
    }
}
