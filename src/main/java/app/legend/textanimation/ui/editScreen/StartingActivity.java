/*
 * Hosts the home screen: four tiles open the template list, the editor, and the GIF and video
 * albums, and a drawer's privacy policy item opens that page. onCreate places an ad in
 * ads_container only when "isDispNat" is set, choosing the loader by "DispNat". It also starts a
 * Volley request for the templates count JSON, whose reply goes to TemplateCountCallback and whose
 * errors go to NoOpCallback. Each onResume zeroes myVideosCount and myGifsCount and starts a
 * ScanFilesTask built with this activity.
 */
package app.legend.textanimation.ui.editScreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.legend.textanimation.R;
import app.legend.textanimation.my_albums.MyGifsActivity;
import app.legend.textanimation.my_albums.MyVideosActivity;
import app.legend.textanimation.ui.mainScreen.MainActivity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import app.ads.AdManager;
import app.editor.elements.panel.DrawerToggleListener;
import app.editor.elements.panel.NoOpCallback;
import app.editor.elements.panel.ScanFilesTask;
import app.editor.elements.panel.TemplateCountCallback;

public class StartingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public AdManager adManager;
    public Toolbar toolbar;
    public ImageView
            templatesIcon,
            createIcon,
            myGifsIcon,
            myVideosIcon;

    public TextView
            templatesLabel,
            myGifsLabel,
            myVideosLabel;

    public FlowingDrawer drawer;
    public NavigationView navigationView;
    /**
     * Both counts are public so that code outside this class that holds this activity can read or
     * set them.
     */
    public int myVideosCount = 0;
    public int myGifsCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_starting);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        adManager = new AdManager(getApplicationContext());

        // "isDispNat" gates the whole ad block; when it is false, the container is hidden without
        // reading "DispNat".
        if (preferences.getBoolean("isDispNat", false)) {
            RelativeLayout nativeAdsLay = findViewById(R.id.ads_container);
            if (preferences.getString("DispNat", "none").equals("admob")) {
                adManager.loadAdmobNative(getApplicationContext(),this, nativeAdsLay,
                        false);
            } else if (preferences.getString("DispNat", "none").equals("fb")) {
                adManager.loadFbNative(getApplicationContext(), this, nativeAdsLay);
            } else if (preferences.getString("DispNat", "none").equals("both")) {
                // This is the same alternation as on the share screen. When the flag is unset or
                // false, loadFbNative runs and true is stored; on the next visit loadAdmobNative
                // runs and false is stored.
                if (preferences.getBoolean("DispNatAds", false)) {
                    adManager.loadAdmobNative(getApplicationContext(),this, nativeAdsLay,
                            false);
                    preferencesEditor.putBoolean("DispNatAds", false);
                } else {
                    adManager.loadFbNative(getApplicationContext(),StartingActivity.this, nativeAdsLay);
                    preferencesEditor.putBoolean("DispNatAds", true);
                }
                preferencesEditor.apply();
                preferencesEditor.commit();
            } else
                nativeAdsLay.setVisibility(View.GONE);
        } else
            findViewById(R.id.ads_container).setVisibility(View.GONE);

        toolbar = findViewById(R.id.toolbar);
        drawer =  findViewById(R.id.drawer);

        navigationView = findViewById(R.id.nav_view);
        // Passing null to setItemIconTintList shows the menu icons in their own colours instead of
        // the default tint.
        navigationView.clearAnimation();
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        setSupportActionBar(toolbar);
        // Clicks on the toolbar's navigation icon go to a DrawerToggleListener built with this
        // activity.
        toolbar.setNavigationOnClickListener(new DrawerToggleListener(this));

        // Hiding the title and enabling home-as-up with the menu drawable turns the up indicator
        // into the drawer button.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Bezel mode lets a swipe open the drawer only when it starts at the screen edge.
        drawer.setTouchMode(FlowingDrawer.TOUCH_MODE_BEZEL);

        templatesIcon = findViewById(R.id.iv_templates);
        createIcon = findViewById(R.id.iv_create);
        myGifsIcon = findViewById(R.id.iv_my_gifs);
        myVideosIcon = findViewById(R.id.iv_my_videos);

        templatesLabel = findViewById(R.id.tv_templates);
        myGifsLabel = findViewById(R.id.tv_my_gifs);
        myVideosLabel = findViewById(R.id.tv_my_videos);

        // The request goes to the base_url string followed by "/Json/templates_count.json". A
        // StringRequest given only a URL and two listeners sends a GET.
        String templates_url = getResources().getString(R.string.base_url) + "/Json/templates_count.json";
        StringRequest countRequest = new StringRequest(templates_url,
                new TemplateCountCallback(StartingActivity.this),
                new NoOpCallback(StartingActivity.this));
        // A new request queue is made in each onCreate, so a recreated screen sends the count
        // request again.
        Volley.newRequestQueue(this).add(countRequest);

        templatesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartingActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        // The create tile opens the editor straight away, with no template list in between.
        createIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartingActivity.this, EditActivity_new.class));
            }
        });
        myGifsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartingActivity.this, MyGifsActivity.class);
                startActivity(intent);
            }
        });
        myVideosIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartingActivity.this, MyVideosActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        myVideosCount = 0;
        myGifsCount = 0;
        // Zeroing first drops the values left from the previous resume before the new scan starts.
        ScanFilesTask task = new ScanFilesTask(StartingActivity.this);
        task.execute();
    }

    /**
     * The drawer's items: the privacy policy opens its page; the drawer closes after any item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_privacy_policy) {
            startActivity(new Intent(StartingActivity.this, PrivacyPolicyActivity.class));
        }
        drawer.closeMenu(true);
        // Returning true marks the tapped item as the drawer's selected item.
        return true;
    }
}
