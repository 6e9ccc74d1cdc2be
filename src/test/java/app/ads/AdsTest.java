/*
 * Robolectric tests of AdManager and the app-open manager. With every ad preference on, each
 * banner, native, interstitial and app-open request ends in a no-fill answer once the main looper
 * runs, and each ad place is hidden and emptied. Two further tests call the failure and success
 * callbacks directly: a failed interstitial must be dropped, and a later banner fill or preload
 * task must recover.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.legend.textanimation.Launcher;
import app.legend.textanimation.MyApplication;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.StartingActivity;

/** Every ad place, switched on, asks its ad stand-in, which answers no fill; the place then hides. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyAdPlaceCallsItsStandInAndHidesOnNoFill() throws Exception {
        // Sets every ad switch to true and the DispNat choice to admob. commit stores them
        // synchronously, so they are in place before any ad call.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isABanShow", true).putBoolean("isANatShow", true)
                .putBoolean("isFBanShow", true).putBoolean("isFNatShow", true).putBoolean("isFNatBanShow", true)
                .putBoolean("isAFullShow", true).putBoolean("isFFullShow", true).putBoolean("isDispNat", true)
                .putString("DispNat", "admob").commit();
        MyApplication.appOpenManager.setAppOpenId(app.getString(R.string.AppOpenId));
        Activity activity = Robolectric.setupActivity(Activity.class); // the app comes to the foreground: an app-open ad is asked for
        AdManager ads = new AdManager(app);
        // Five places, one per ad call below. Each gets a child view so the test can check that a
        // no-fill removes the place's children.
        RelativeLayout[] places = new RelativeLayout[5];
        for (int i = 0; i < places.length; i++) {
            places[i] = new RelativeLayout(activity);
            places[i].addView(new View(activity));
        }
        ads.loadBanner(app, places[0], false);
        ads.loadAdmobNative(app, activity, places[1], true);
        ads.loadFbBanner(app, places[2], false, AdSize.BANNER_HEIGHT_90);
        ads.loadFbNative(app, activity, places[3]);
        ads.loadFbNativeBanner(app, activity, places[4], NativeBannerAdView.Type.HEIGHT_100, false);
        // The loading flags are static and can carry state from an earlier test, so they are
        // cleared before the interstitials are requested.
        AdManager.fullLoading = AdManager.fbInterstitialLoading = false;
        ads.showAdmobFull(app);
        ads.loadFbInterstitial(app);
        for (RelativeLayout place : places) assertEquals(View.VISIBLE, place.getVisibility()); // asked, not yet answered
        // Running the main looper delivers the pending load answers, each of them a no fill.
        shadowOf(Looper.getMainLooper()).idle();
        for (RelativeLayout place : places) {
            assertEquals(View.GONE, place.getVisibility());
            assertEquals(0, place.getChildCount());
        }
        assertNull(AdManager.fullAd);
        assertTrue(AdManager.fullFailed);
        assertTrue(AdManager.fbInterstitialFailed);
        // The first log entry under this tag carries the app-open failure text.
        assertEquals("App open ad failed to load: No fill.", ShadowLog.getLogsForTag("AppOpenManager").get(0).msg);
        assertNull(MyApplication.appOpenManager.appOpenAd);

        // The home screen, opened after the failures, keeps its ad container hidden as well.
        StartingActivity home = (StartingActivity) Launcher.open(new Intent(app, StartingActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.ads_container).getVisibility());
    }

    @Test
    public void anInterstitialThatFailsToShowIsDroppedAndReloadedLater() {
        AdManager ads = new AdManager(app);
        // Set to false first, so the assertion shows that the failure callback is what sets it.
        AdManager.fullFailed = false;
        // The show-failure callback must clear the cached interstitial, mark it failed and leave
        // no load running.
        new FullScreenCallback(new AdmobLoadCallback(ads, app)).onAdFailedToShowFullScreenContent(null);
        assertNull(AdManager.fullAd);
        assertTrue(AdManager.fullFailed);
        assertFalse(AdManager.fullLoading);
    }

    @Test
    public void anAdThatFailedIsShownOrAskedForAgainLater() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isAFullShow", true).commit();
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdManager ads = new AdManager(app);
        RelativeLayout place = new RelativeLayout(activity);
        AdView banner = new AdView(activity);
        AdmobBannerListener listener = new AdmobBannerListener(ads, place, banner);
        // A failed load followed by a loaded call, as a refreshing banner gives, must leave the
        // place visible with the banner as its first child.
        listener.onAdFailedToLoad(null);
        listener.onAdLoaded(); // a later refresh of the banner fills
        assertEquals(View.VISIBLE, place.getVisibility());
        assertSame(banner, place.getChildAt(0));

        AdManager.fullFailed = false;
        ads.preloadAdmob(activity, app);
        // These three assignments recreate the state a failed load leaves before the manager's
        // preload task is run by hand.
        AdManager.fullAd = null; // the interstitial's load failed before the preload task runs
        AdManager.fullLoading = false;
        AdManager.fullFailed = true;
        // The task sees a failed, idle interstitial, so it resets the failure flag and starts a
        // new load.
        ads.preloadTask.run();
        assertFalse(AdManager.fullFailed);
        assertTrue(AdManager.fullLoading); // a new load is asked for
    }
}
