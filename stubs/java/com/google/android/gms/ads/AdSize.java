// Stand-in for Google Mobile Ads' AdSize: a banner size in dp, with the anchored adaptive size rule.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AdSize {
    public static final AdSize INVALID = new AdSize(0, 0);
    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Screen height in dp, or -1 when the resources are not available
        Resources resources = (context.getApplicationContext() != null ? context.getApplicationContext() : context)
                .getResources();
        DisplayMetrics screenMetrics;
        Configuration configuration;
        int screenHeight;
        if (resources != null && (screenMetrics = resources.getDisplayMetrics()) != null
                && (configuration = resources.getConfiguration()) != null) {
            screenHeight = Math.round(screenMetrics.heightPixels / screenMetrics.density);
        } else {
            screenHeight = -1;
        }

        if (screenHeight == -1) {
            return INVALID;
        }
        // Height is picked from the width bracket, capped at 15% of screen height and at 90,
        // then floored at 50. For 360 dp wide and 640 dp tall, 360 ≤ 432 gives
        // round(360/320*50) = 56 and the cap is min(90, 96) = 90, so the size is 360x56. At
        // 800 dp wide the bracket gives 99, which the cap cuts to 90. The floor comes last, so
        // screens under about 333 dp tall still get 50, above the 15% cap.
        int maxHeight = Math.min(90, Math.round(screenHeight * 0.15f));
        return new AdSize(width, Math.max(Math.min((width > 655 ? Math.round((width / 728.0f) * 90.0f) : width > 632 ? 81 : width > 526 ? Math.round((width / 468.0f) * 60.0f) : width > 432 ? 68 : Math.round((width / 320.0f) * 50.0f)), maxHeight), 50));
    }
}
