// Stand-in for Audience Network's InterstitialAd: loads end in onError (no fill), so it is never loaded or shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public AdLoadConfig buildLoadAdConfig() {
        return new AdLoadConfig(this);
    }

    public void loadAd(AdLoadConfig config) {
        config.load();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
