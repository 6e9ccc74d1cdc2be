/*
 * Robolectric tests that run the app's first screens in turn. The splash fetches its config and
 * stores the reply fields in the default shared preferences, then hands over to the intro or, once
 * the intro is done, to the home screen, which counts saved files and opens other screens from
 * tiles and its drawer. Navigation is checked through next(), which takes started intents off the
 * application shadow one at a time, so assertions must follow the order in which activities were
 * started. The preferences carry state between steps within one test, such as the intro flag that
 * a later splash reads, and offline() removes every network so the same screens can be checked
 * without a connection.
 */
package app.legend.textanimation.ui.editScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import app.editor.core.util.FileUtils;
import app.editor.elements.panel.ConfigResponseHandler;
import app.legend.textanimation.Launcher;
import app.legend.textanimation.MyApplication;
import app.legend.textanimation.R;
import app.legend.textanimation.intro.AppIntroActivity;
import app.legend.textanimation.my_albums.MyGifsActivity;
import app.legend.textanimation.my_albums.MyVideosActivity;
import app.legend.textanimation.ui.mainScreen.MainActivity;
import stubs.server.StubServer;

/** Start and config, intro, home and privacy policy, from the activities the app starts. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the stand-in server's certificate
public class StartupTest {
    /**
     * JUnit makes a new instance for each test and Robolectric a fresh application, so these
     * preferences hold nothing from an earlier test; the offline test relies on that when it
     * checks that isSplash is absent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    /**
     * Pops the next started-activity intent that Robolectric recorded and returns its class name;
     * if nothing was started the shadow gives null and this throws NullPointerException, so a
     * missing start fails the test.
     */
    private String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both calls are needed: a null active network covers getActiveNetworkInfo checks and
        // clearing the list covers getAllNetworks checks, so the app sees no connection whichever
        // it asks.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
    }

    @Test
    public void splashPostsConfigStoresItAndOpensTheIntro() throws Exception {
        // Read before the splash opens, so the test device and Audience Network setup come from
        // application start-up, not from the splash.
        assertEquals(Arrays.asList("762DD0B9859A033C6052B9E0DECA40E3"), MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertTrue(AudienceNetworkAds.isInitialized(app));
        assertEquals("", MyApplication.appOpenManager.appOpenId); // app-open ads off until the config turns them on

        SplashActivity splash = (SplashActivity) Launcher.open(new Intent(app, SplashActivity.class));
        Launcher.settle(splash);
        // Each lookup's default differs from the expected value, so these pass only if the splash
        // actually wrote the keys.
        assertTrue(prefs.getBoolean("isSplash", false));
        assertEquals("stub_fb_banner", prefs.getString("FBan", null));
        assertEquals("both", prefs.getString("DispNat", null));
        assertEquals("watch", prefs.getString("WatchReward", null));
        assertEquals("ca-app-pub-3940256099942544/9257395921", MyApplication.appOpenManager.appOpenId);
        assertEquals(AppIntroActivity.class.getName(), next());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineSplashStoresNothingAndGoesOn() throws Exception {
        offline();
        SplashActivity splash = (SplashActivity) Launcher.open(new Intent(app, SplashActivity.class));
        Launcher.settle(splash);
        // contains rather than getBoolean: offline, nothing at all, not even false, is written for
        // isSplash, yet the splash still moves on.
        assertFalse(prefs.contains("isSplash"));
        assertEquals(AppIntroActivity.class.getName(), next());

        // a reply whose last fields are empty is stored, those fields with their fallbacks
        new ConfigResponseHandler(splash).onSuccess(200, null, ("true" + "@".repeat(29)).getBytes());
        assertTrue(prefs.getBoolean("isSplash", false));
        assertEquals("nowatch", prefs.getString("WatchReward", null));
        // Empty fields take fallbacks: WatchReward becomes nowatch, AppOpenId the bundled string
        // resource, and isShowAppOpen false, checked against a default of true so only a stored
        // false passes.
        assertEquals(app.getString(R.string.AppOpenId), prefs.getString("AppOpenId", null));
        assertFalse(prefs.getBoolean("isShowAppOpen", true));
    }

    @Test
    public void introSlidesPassWithThePermissionGrantedAndTheNextStartSkipsThem() throws Exception {
        AppIntroActivity intro = (AppIntroActivity) Launcher.open(new Intent(app, AppIntroActivity.class));
        ViewPager pager = intro.findViewById(R.id.view_pager_slides);
        Launcher.tap(intro, "intro_next");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        Launcher.tap(intro, "button_next"); // the pager's own next: blocked until the permission is held
        // nextClicked found canMoveFurther false on slide 1, so the toast carries that slide's
        // error message and the pager stays where it was.
        assertEquals("Grant permission to move further", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager.getCurrentItem());

        Launcher.frame(intro, 1000); // the pager scrolls the permission slide into the window
        Launcher.tap(intro, "btn_grant_permission");
        Launcher.settle(intro); // the host grants; the result reaches the slide, which moves on
        assertEquals(2, pager.getCurrentItem());
        Launcher.tap(intro, "intro_start");
        assertTrue(prefs.getBoolean("is_intro_done", false));
        assertEquals(StartingActivity.class.getName(), next());
        assertTrue(intro.isFinishing());

        // A new splash in the same test sees is_intro_done and goes straight to the home screen,
        // skipping the slides.
        Launcher.settle(Launcher.open(new Intent(app, SplashActivity.class)));
        assertEquals(StartingActivity.class.getName(), next());
    }

    @Test
    public void homeShowsCountsTilesAndTheDrawerOpensThePrivacyPolicy() throws Exception {
        File folder = new File(FileUtils.getBaseDirectory(app), app.getString(R.string.app_name));
        folder.mkdirs();
        // One .gif, two .mp4, one .tmp and a sub-folder: the GIF and video labels show 1 and 2, so
        // the .tmp file and the folder count toward neither.
        for (String name : new String[]{"a.gif", "b.mp4", "c.mp4", "d.tmp"}) new File(folder, name).createNewFile();
        new File(folder, "sub").mkdir();

        StartingActivity home = (StartingActivity) Launcher.open(new Intent(app, StartingActivity.class));
        Launcher.settle(home);
        assertEquals("4", home.templatesLabel.getText().toString());
        assertEquals("1", home.myGifsLabel.getText().toString());
        assertEquals("2", home.myVideosLabel.getText().toString());

        Launcher.tap(home, "Navigate up");
        Launcher.frame(home, 1000);
        assertTrue(home.drawer.isDrawerOpen(GravityCompat.START));
        Launcher.tap(home, "Privacy Policy");
        Launcher.frame(home, 1000);
        assertEquals(PrivacyPolicyActivity.class.getName(), next());
        // Choosing the item both starts the policy screen and closes the drawer; isDrawerVisible
        // is false only once the drawer is fully shut.
        assertFalse(home.drawer.isDrawerVisible(GravityCompat.START));

        String[][] tiles = {{"iv_templates", MainActivity.class.getName()}, {"iv_create", EditActivity_new.class.getName()},
                {"iv_my_gifs", MyGifsActivity.class.getName()}, {"iv_my_videos", MyVideosActivity.class.getName()}};
        for (String[] tile : tiles) {
            Launcher.tap(home, tile[0]);
            assertEquals(tile[1], next());
        }
        assertFalse(home.isFinishing());
    }

    @Test
    public void privacyPolicyShowsTheRemotePageOrTheBundledOneOffline() throws Exception {
        PrivacyPolicyActivity online = (PrivacyPolicyActivity) Launcher.open(new Intent(app, PrivacyPolicyActivity.class));
        assertEquals(app.getString(R.string.privacy_url), shadowOf(online.webView).getLastLoadedUrl());

        offline();
        PrivacyPolicyActivity page = (PrivacyPolicyActivity) Launcher.open(new Intent(app, PrivacyPolicyActivity.class));
        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
        // Opening the asset throws IOException if Privacypolicy.html is not bundled, so the
        // offline page must really exist.
        app.getAssets().open("Privacypolicy.html").close();
        Launcher.tap(page, "iv_back");
        assertTrue(page.isFinishing());
    }
}
