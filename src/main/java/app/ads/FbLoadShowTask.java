/*
 * Runs on the UI thread through FbLoadTask. It shows the shared Facebook interstitial only when
 * online, "isFFullShow" is on and the ad exists and reports loaded. It leaves the loading flags
 * alone and never requests another ad.
 */
package app.ads;

import android.content.Context;

public class FbLoadShowTask implements Runnable {
    public final FbLoadTask task;

    public FbLoadShowTask(FbLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AdManager manager = task.manager;
        Context context = task.context;
        try {
            if (ConnectivityChecker.instance.isOnline(context) && manager.prefs.getBoolean("isFFullShow", false) && AdManager.interstitialAd != null && AdManager.interstitialAd.isAdLoaded()) {
                AdManager.interstitialAd.show();
            }
        } catch (Exception ignored) {
        }
    }
}
