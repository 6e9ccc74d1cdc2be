// Stand-in for Audience Network's NativeAdView template: an empty view (no ad ever loads to fill it).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        return new View(context);
    }
}
