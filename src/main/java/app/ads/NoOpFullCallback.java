/*
 * Full-screen callback that ignores every event, attached by AdmobPreloadCallback so ads from
 * preloadAdmobFull leave fullAd and the flags untouched. The constructor argument is not kept.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class NoOpFullCallback extends FullScreenContentCallback {
    public NoOpFullCallback(AdmobPreloadCallback admobPreloadCallback) {

    }

    @Override
    public void onAdShowedFullScreenContent() {

    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

    }

    @Override
    public void onAdDismissedFullScreenContent() {

    }

}
