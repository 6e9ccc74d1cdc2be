/*
 * Show step of the Facebook preload path, run on the UI thread through FbPreloadTask. When online,
 * with "isFFullShow" on and a loaded shared interstitial, it shows the ad. If fbInterstitialFailed
 * is then set, it clears both flags and calls loadFbInterstitial; with no loaded ad, nothing is
 * retried here.
 */
package app.ads;

import android.content.Context;

public class FbPreloadShowTask implements Runnable {
    public final FbPreloadTask task;

    public FbPreloadShowTask(FbPreloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        AdManager manager = task.manager;
        Context context = task.context;
        try {
            if (ConnectivityChecker.instance.isOnline(context) && manager.prefs.getBoolean("isFFullShow", false) && AdManager.interstitialAd != null && AdManager.interstitialAd.isAdLoaded()) {
                AdManager.interstitialAd.show();
                if (AdManager.fbInterstitialFailed) {
                    AdManager.fbInterstitialLoading = false;
                    AdManager.fbInterstitialFailed = false;
                    manager.loadFbInterstitial(context);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
