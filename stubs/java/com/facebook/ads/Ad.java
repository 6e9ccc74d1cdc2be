// Stand-in for Audience Network's Ad: a placement that loads (here: always fails with no fill).
package com.facebook.ads;

public interface Ad {
    boolean isAdLoaded();
}
