// Stand-in for Audience Network's load configuration (buildLoadAdConfig().withAdListener(..).build()):
// loading with it ends in the listener's onError with AdError.NO_FILL, posted on the main thread.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdLoadConfig {
    private final Ad ad;
    private AdListener listener;

    AdLoadConfig(Ad ad) {
        this.ad = ad;
    }

    public AdLoadConfig withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public AdLoadConfig build() {
        return this;
    }

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
