// Stand-in for Audience Network's NativeBannerAdView template: a view of the type's height in the
// attributes' background colour (no ad ever loads to fill it).
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_50(50), HEIGHT_100(100), HEIGHT_120(120);

        private final int height;

        Type(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    public static View render(Context context, NativeBannerAd ad, Type type, NativeAdViewAttributes attributes) {
        View view = new View(context);
        view.setBackgroundColor(attributes.backgroundColor);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (type.getHeight() * context.getResources().getDisplayMetrics().density)));
        return view;
    }
}
