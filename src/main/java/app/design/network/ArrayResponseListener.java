/*
 * Turns the raw string reply of a GET request into a JSON array for an ArrayCallback. The body
 * must be a JSON object with an integer status. Any status other than 200 sends the message to
 * onError, and a toast is shown unless the callback consumed it. A 200 reply hands its optional
 * data array to onArray. A body that fails to parse reports the internal-server message with code
 * 0 and shows no toast.
 */
package app.design.network;

import android.widget.Toast;

import app.legend.textanimation.R;

import com.android.volley.Response;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for the array responses.
 */
public class ArrayResponseListener implements Response.Listener {

    public final DesignApiClient service;
    public final DesignApiClient.ArrayCallback callback;

    /**
     * Constructor.
     */
    public ArrayResponseListener(DesignApiClient service, DesignApiClient.ArrayCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    /**
     * Handles the response.
     */
    @Override
    public void onResponse(Object result) {
        String response = (String) result;
        JSONArray array = null;
        try {
            JSONObject object = new JSONObject(response);
            int status = object.getInt("status");
            if (status != HttpURLConnection.HTTP_OK) {
                String msg = object.getString("message");
                if (!callback.onError(msg, status, false))
                    Toast.makeText(service.context, msg, Toast.LENGTH_LONG).show();
            } else {
                if (object.has("data")) array = object.getJSONArray("data");
            }
        } catch (JSONException e) {
            String msg = service.context.getString(R.string.error_internal_server);
            callback.onError(msg, 0, false);
            e.printStackTrace();
            array = null;
        }
        // onArray runs only when a data array was present and read. A 200 reply without data
        // therefore calls neither callback.
        if (array != null) callback.onArray(array);
    }
}
