/*
 * Full-screen callback that AdmobLoadCallback attaches, driving the AdMob interstitial chain.
 * Showing the ad clears fullLoading. Dismissal clears both flags and calls showAdmobFull with the
 * stored manager and context to request the next ad. A show failure drops fullAd and sets
 * fullFailed so a later preload retries.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class FullScreenCallback extends FullScreenContentCallback {
    public final AdmobLoadCallback listener;

    public FullScreenCallback(AdmobLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdManager.fullLoading = false;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // The ad can't be shown again: drop it and mark the load failed, so preloadAdmob reloads.
        AdManager.fullAd = null;
        AdManager.fullFailed = true;
        AdManager.fullLoading = false;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdManager.fullLoading = false;
        AdManager.fullFailed = false;
        listener.manager.showAdmobFull(listener.context);
    }

}
