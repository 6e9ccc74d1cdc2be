/*
 * Runnable that postPreload posts when preloadAdmob takes the preload path. run hands an
 * AdmobPreloadShowTask, which reads this task's manager, activity and context, to the activity's
 * UI thread.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

public class AdmobPreloadTask implements Runnable {
    public final AdManager manager;
    public final Activity activity;
    public final Context context;

    public AdmobPreloadTask(AdManager manager, Activity activity, Context context) {
        this.manager = manager;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AdmobPreloadShowTask(this));
    }
}
