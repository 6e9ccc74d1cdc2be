/*
 * Shows the splash screen, then opens the intro, or the starting screen once "is_intro_done" is
 * set. When online, it posts the package name to a config endpoint built from the app_uri_id
 * string and gives the reply to ConfigResponseHandler. When offline, it calls scheduleNavigation
 * itself, which runs navigateRunnable after 2 seconds. navigateRunnable only navigates while the
 * window has focus. If focus is missing, it sets navigationDelayed so onWindowFocusChanged can
 * retry when focus returns.
 */
package app.legend.textanimation.ui.editScreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import app.legend.textanimation.R;
import app.legend.textanimation.intro.AppIntroActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;
import app.ads.ConnectivityChecker;
import app.editor.elements.panel.ConfigResponseHandler;

public class SplashActivity extends AppCompatActivity {

    public Handler handler = new Handler();
    /**
     * hasFocus is read when the runnable fires, not when it is posted. navigationDelayed is set
     * even after a successful navigation, because finish() does not stop the rest of run().
     */
    public Runnable navigateRunnable = new Runnable() {
        public void run() {

            if (hasFocus) {
                Intent intent;
                if (!preferences.getBoolean("is_intro_done", false)) {
                    intent = new Intent(SplashActivity.this, AppIntroActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, StartingActivity.class);
                }
                startActivity(intent);
                // "isSplash" decides whether adManager.postPreload runs as the splash hands over
                // to the next screen.
                if (preferences.getBoolean("isSplash", false))
                    adManager.postPreload();
                finish();
            }
            navigationDelayed = true;
        }
    };

    public boolean navigationDelayed = false;
    public boolean hasFocus = false;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public AdManager adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both flags are reset on create, so a recreated activity starts with no pending retry and
        // no assumed focus.
        navigationDelayed = false;
        hasFocus = false;

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        adManager = new AdManager(getApplicationContext());

        if (ConnectivityChecker.instance.isOnline(getApplicationContext())) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("PName", getPackageName());
            client.post("https://" + getResources().getString(R.string.app_uri_id) + "/" + "Adword.php", params,
                    new ConfigResponseHandler(this));
        } else {
            scheduleNavigation();
        }
    }

    /**
     * Starts the 2 second timer for navigateRunnable; the offline branch of onCreate calls it
     * directly.
     */
    public void scheduleNavigation() {
        handler.postDelayed(navigateRunnable, 2000);
    }

    @Override
    public void onBackPressed() {
        try {
            // Dropping the pending runnable keeps the next screen from opening after the user has
            // backed out of the splash.
            handler.removeCallbacks(navigateRunnable);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The field tracks every focus change, so navigateRunnable sees the current state at the
        // moment it fires.
        this.hasFocus = hasFocus;
        // Regaining focus after a skipped navigation posts a fresh one with a shorter 1 second
        // delay, in place of any still pending.
        if (navigationDelayed && hasFocus) {
            handler.removeCallbacks(navigateRunnable);
            // The replacement runnable navigates without checking focus and does not touch
            // navigationDelayed. Once posted, it opens the next screen after 1 second whatever the
            // focus is then.
            handler = new Handler();
            navigateRunnable = new Runnable() {
                public void run() {
                    Intent intent;
                    if (!preferences.getBoolean("is_intro_done", false)) {
                        intent = new Intent(SplashActivity.this, AppIntroActivity.class);
                    } else {
                        intent = new Intent(SplashActivity.this, StartingActivity.class);
                    }
                    startActivity(intent);
                    if (preferences.getBoolean("isSplash", false))
                        adManager.postPreload();
                    finish();
                }
            };
            handler.postDelayed(navigateRunnable, 1 * 1000);
        }
    }
}
