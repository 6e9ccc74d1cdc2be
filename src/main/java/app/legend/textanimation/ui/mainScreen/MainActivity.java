/*
 * Sets up the main screen. It locks the orientation to portrait, records itself in instance, and
 * puts a TemplatesFragment into frame_container unless one is already attached. It then fills the
 * ads container with a native ad chosen by the "DisListNat" preference. In "both" mode it
 * alternates between the two ad networks across creations by flipping the "DisListNatAds1" flag.
 * Finally it builds a NoInternetSnackbar on the fragment container.
 */
package app.legend.textanimation.ui.mainScreen;

import android.content.ComponentCallbacks2;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.legend.textanimation.R;
import app.ads.AdManager;
import app.templates.NoInternetSnackbar;
import app.dashboard.viewmodel.TemplatesFragment;

import com.facebook.ads.NativeBannerAdView;

import java.util.List;

public class MainActivity extends AppCompatActivity implements ComponentCallbacks2 {

    /**
     * Each onCreate overwrites this, and onDestroy clears it while it still refers to the destroyed
     * instance, so it refers to the latest created instance that is alive.
     */
    public static MainActivity instance;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public AdManager adLoader;

    public NoInternetSnackbar noInternetSnackbar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: restored template tabs would come back without their templates,
        // so a new TemplatesFragment loads them again.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        // Any exception from the orientation request is swallowed, so creation continues in the
        // current orientation.
        try { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }
        catch (Exception e) {}

        MainActivity.instance = this;


        FrameLayout container = findViewById(R.id.frame_container);
        TemplatesFragment fragment = new TemplatesFragment();
        // The fragment lookup and transaction are skipped when the activity is already finishing.
        if (!isFinishing()) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            boolean found = false;
            if(fragmentList != null) {
                for (Fragment f : fragmentList) {
                    if (f != null) {
                        // The check compares exact classes, so a subclass of TemplatesFragment
                        // does not count as found.
                        if (f.getClass().equals(TemplatesFragment.class)) {
                            found = true;
                            break;
                        }
                    }
                }
            }
            if (!found) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // replace removes whatever fragment the container holds before adding the new one.
                transaction.replace(R.id.frame_container, fragment, null);
                transaction.commit();
            }
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

       adLoader = new AdManager(getApplicationContext());
        RelativeLayout layout= findViewById(R.id.ads_container);
        // Only "admob", "fb" and "both" load an ad. Any other value, including the "none" default
        // for a missing key, hides the container.
        if (prefs.getString("DisListNat", "none").equals("admob")){
            adLoader.loadAdmobNative(getApplicationContext(), this, layout, true);
        } else if (prefs.getString("DisListNat", "none").equals("fb")){
            adLoader.loadFbNativeBanner(getApplicationContext(), this, layout, NativeBannerAdView.Type.HEIGHT_100, false);
        } else if (prefs.getString("DisListNat", "none").equals("both")){
            // Trace: with the flag missing or false, the Facebook banner loads and the flag
            // becomes true. On the next creation AdMob loads and the flag returns to false.
            if (prefs.getBoolean("DisListNatAds1", false)) {
                adLoader.loadAdmobNative(getApplicationContext(), this, layout, true);
                prefsEditor.putBoolean("DisListNatAds1", false);
            } else {
                adLoader.loadFbNativeBanner(getApplicationContext(), this, layout, NativeBannerAdView.Type.HEIGHT_100, false);
                prefsEditor.putBoolean("DisListNatAds1", true);
            }
            prefsEditor.apply();
            prefsEditor.commit();
        } else {
            layout.setVisibility(View.GONE);
        }


        // The snackbar is tied to the same container that holds the templates fragment.
        noInternetSnackbar = new NoInternetSnackbar(this, container);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;

    }


}
