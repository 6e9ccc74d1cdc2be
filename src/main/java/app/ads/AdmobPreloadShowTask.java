package app.ads;

import android.app.Activity;
import android.content.Context;

/**
 * When online and allowed, calls fullAd.show(activity) if fullAd is non-null. If the last load
 * failed, it then clears both flags and calls showAdmobFull.
 */
public class AdmobPreloadShowTask implements Runnable {
    public final AdmobPreloadTask task;

    public AdmobPreloadShowTask(AdmobPreloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AdManager manager = task.manager;
        Activity activity = task.activity;
        Context context = task.context;
        try {
            if (ConnectivityChecker.instance.isOnline(context) && manager.prefs.getBoolean("isAFullShow", false)) {
                if (AdManager.fullAd != null) AdManager.fullAd.show(activity);
                if (AdManager.fullFailed) {
                    AdManager.fullLoading = false;
                    AdManager.fullFailed = false;
                    manager.showAdmobFull(context);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
