// Stand-in for Audience Network's Ad: a placement that loads (here: always fails with no fill).
package com.facebook.ads;

public interface Ad {
    default AdLoadConfig buildLoadAdConfig() {
        return new AdLoadConfig(this);
    }

    default void loadAd(AdLoadConfig config) {
        config.load();
    }

    default boolean isAdLoaded() {
        return false;
    }
}
