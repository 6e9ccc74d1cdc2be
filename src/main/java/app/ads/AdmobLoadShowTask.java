package app.ads;

import android.app.Activity;
import android.content.Context;

/**
 * Calls fullAd.show(activity) under the same checks as AdmobPreloadShowTask, but never touches flags
 * or requests another ad.
 */
public class AdmobLoadShowTask implements Runnable {
    public final AdmobLoadTask task;

    public AdmobLoadShowTask(AdmobLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AdManager manager = task.manager;
        Activity activity = task.activity;
        Context context = task.context;
        try {
            if (ConnectivityChecker.instance.isOnline(context) && manager.prefs.getBoolean("isAFullShow", false) && AdManager.fullAd != null) {
                AdManager.fullAd.show(activity);
            }
        } catch (Exception ignored) {
        }
    }
}
