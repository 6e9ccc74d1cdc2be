// Stand-in for Audience Network's InterstitialAd: loads end in onError (no fill), so it is never loaded or shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public boolean show() {
        return false;
    }
}
