// Stand-in for Google Mobile Ads' AdRequest: an ad request. Every load made with it ends in the
// failure callback with ERROR_CODE_NO_FILL, posted on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Stand-in only: how every load ends, the failure callback, later, on the main thread. */
    public static void noFill(final AdLoadCallback<?> callback, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                LoadAdError error = new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
                if (callback != null) callback.onAdFailedToLoad(error);
                if (listener != null) listener.onAdFailedToLoad(error);
            }
        });
    }

    public static class Builder {
        /** Test devices get test ads; with no ads served here, the id changes nothing. */
        public Builder addTestDevice(String id) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
