/*
 * Load callback for the interstitial that showAdmobFull requests. A loaded ad goes into
 * AdManager.fullAd with a FullScreenCallback that continues the chain while fullLoading stays set.
 * A failure clears fullAd and fullLoading and sets fullFailed so the preload paths retry.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobLoadCallback extends InterstitialAdLoadCallback {
    public final AdManager manager;
    public final Context context;

    public AdmobLoadCallback(AdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        (AdManager.fullAd = ad).setFullScreenContentCallback(new FullScreenCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        AdManager.fullAd = null;
        AdManager.fullLoading = false;
        AdManager.fullFailed = true;
    }
}
