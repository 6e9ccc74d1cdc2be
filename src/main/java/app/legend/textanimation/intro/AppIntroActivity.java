/*
 * A first-run intro built on MaterialIntroActivity. It adds a NextSlide, a PermissionSlide on
 * Android 6.0 and later, then a FinishSlide, and keeps the window on and full screen. When the
 * intro completes, it stores is_intro_done, opens StartingActivity and closes itself.
 */
package app.legend.textanimation.intro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.widgets.SwipeableViewPager;
import app.intro.slides.FinishSlide;
import app.intro.slides.NextSlide;
import app.intro.slides.PermissionSlide;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.StartingActivity;

@SuppressLint("NewApi")
public class AppIntroActivity extends MaterialIntroActivity {

    /**
     * This static reference is set in onCreate so other code can reach the running intro, and
     * nothing here clears it.
     */
    public static AppIntroActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // slides are appended to the pager adapter, which is then refreshed
        NextSlide nextSlide = new NextSlide();
        addSlide(nextSlide);

        ((SwipeableViewPager) findViewById(R.id.view_pager_slides)).moveToNextPage();

        // The permission slide is added only on Android M and later, so older devices see two
        // slides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionSlide permissionSlide = new PermissionSlide();
            addSlide(permissionSlide);
        }

        FinishSlide finishSlide = new FinishSlide();
        addSlide(finishSlide);

        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onFinish() {
        // commit writes synchronously, so the flag is stored before StartingActivity starts.
        PreferenceManager.getDefaultSharedPreferences(AppIntroActivity.this).edit().putBoolean("is_intro_done", true).commit();
        Intent intent = new Intent(AppIntroActivity.this, StartingActivity.class);
        startActivity(intent);
        // finish removes the intro from the back stack, so Back from StartingActivity does not
        // return to it.
        finish();
    }
}
