// Stand-in for Google Mobile Ads' AdListener: events of a banner or native ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }
}
