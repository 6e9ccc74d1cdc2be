// Stand-in for Audience Network's NativeAdBase: a native placement; loads end in onError (no fill).
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
}
