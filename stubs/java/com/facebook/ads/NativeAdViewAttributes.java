// Stand-in for Audience Network's NativeAdViewAttributes: colours of a native ad template.
package com.facebook.ads;

import android.content.Context;

public class NativeAdViewAttributes {
    /**
     * Only backgroundColor is used here, by NativeBannerAdView.render; the SDK's templates also
     * apply the other four colours.
     */
    int backgroundColor, titleTextColor, descriptionTextColor, buttonColor, buttonTextColor;

    public NativeAdViewAttributes(Context context) {
    }

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    public NativeAdViewAttributes setDescriptionTextColor(int color) {
        descriptionTextColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        buttonColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }
}
