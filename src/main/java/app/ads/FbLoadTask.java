/*
 * Runnable that preloadFb stores in fullAdRunnable when "isFbPreLoad" is off. run hands an
 * FbLoadShowTask, reading manager and context, to the activity's UI thread.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

public class FbLoadTask implements Runnable {
    public final AdManager manager;
    public final Activity activity;
    public final Context context;

    public FbLoadTask(AdManager manager, Activity activity, Context context) {
        this.manager = manager;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new FbLoadShowTask(this));
    }
}
