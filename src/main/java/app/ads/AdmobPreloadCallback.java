/*
 * Load callback for preloadAdmobFull. It stores a loaded ad in the shared AdManager.fullAd with a
 * NoOpFullCallback, so showing or dismissing it changes no flags; load failures are ignored.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobPreloadCallback extends InterstitialAdLoadCallback {

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        (AdManager.fullAd = ad).setFullScreenContentCallback(new NoOpFullCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {

    }
}
