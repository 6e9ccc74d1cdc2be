/*
 * Lists the MP4 files in the app-named folder under the base directory and shows them in a grid,
 * with an ad slot chosen from a stored preference. onCreate assigns the views, loads or hides the
 * ad, and starts LoadVideosTask. That task shows a progress dialog, runs getVideosFilePath on a
 * pool thread, and back on the UI thread builds a VideoAdapter and sets the empty-state text. The
 * scanned list moves between these steps through the filePaths field.
 */
package app.legend.textanimation.my_albums;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ads.AdManager;
import app.editor.core.util.FileUtils;
import app.gallery.adapters.VideoAdapter;
import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;

import com.facebook.ads.AdSize;

import java.io.File;
import java.util.ArrayList;

public class MyVideosActivity extends Activity {

    public GridView gridView;
    public ArrayList<String> filePaths;
    public VideoAdapter adapter;
    public File[] mediaFiles;
    public CustomTextViewMainTitle emptyText;
    public ImageView backButton;
    /**
     * Pixel width of the default display; static, so it reflects the last created instance.
     */
    public static int screenWidth;
    public AdManager adManager;
    /**
     * Static, so it points at whichever instance ran onCreate last.
     */
    public static MyVideosActivity activeInstance;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ProgressDialog progressDialog;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeInstance = this;
        try {
            // A failed orientation request is ignored rather than stopping creation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_my_videos);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        adManager = new AdManager(getApplicationContext());

        RelativeLayout container = findViewById(R.id.ads_container);

        // "DisListNat" set to "admob", "fb" or "both" selects the ad, and any other value, the
        // "none" default included, hides the container.
        if (prefs.getString("DisListNat", "none").equals("admob")) {
            adManager.loadBanner(getApplicationContext(), container, false);
        } else if (prefs.getString("DisListNat", "none").equals("fb")) {
            adManager.loadFbBanner(getApplicationContext(), container, false, AdSize.BANNER_HEIGHT_90);
        } else if (prefs.getString("DisListNat", "none").equals("both")) {
            // alternate between the two ad networks on each visit
            if (prefs.getBoolean("DisListNatAds", false)) {
                // Starting from the false default, visits alternate: native ad first, stored true,
                // then banner, stored false.
                adManager.loadBanner(getApplicationContext(), container, false);

                prefsEditor.putBoolean("DisListNatAds", false);
            } else {
                adManager.loadFbNative(getApplicationContext(), this, container);

                prefsEditor.putBoolean("DisListNatAds", true);
            }
            // Persisting the flipped flag lets the next visit use the other network.
            prefsEditor.apply();
            prefsEditor.commit();
        } else {
            container.setVisibility(View.GONE);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(
                displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        backButton = findViewById(R.id.btn_back_image);
        emptyText = findViewById(R.id.txt_no_videos);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        gridView = findViewById(R.id.gridView1);
        // Runs after the grid and the empty text are assigned, since onPostExecute touches both;
        // the pool executor lets it run alongside other AsyncTasks.
        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Looks only at files directly in the folder, creating the folder when absent, and replaces
     * mediaFiles with the listing.
     */
    private ArrayList<String> getVideosFilePath() {
        ArrayList<String> filePaths = new ArrayList<String>();

        try {
            File directory = new File(new File(FileUtils.getBaseDirectory(getApplicationContext())), getResources().getString(R.string.app_name));

            if (!directory.exists()) {
                directory.mkdirs();
            }
            mediaFiles = directory.listFiles();
            // A null listing makes length throw, which falls into the catch and yields an empty
            // list.
            for (int i = 0; i < mediaFiles.length; i++) {
                // The match is case-sensitive, so "movie.MP4" is skipped.
                if (mediaFiles[i].getAbsolutePath().endsWith(".mp4"))
                    filePaths.add(mediaFiles[i].getAbsolutePath());
            }
        } catch (Exception e) {
            // Clears paths already added, so a failure partway returns nothing rather than a
            // partial list.
            filePaths.clear();
        }
        return filePaths;
    }

    public class LoadVideosTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MyVideosActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Executes on a worker thread and stores the list in the field; the Boolean result is
            // ignored.
            filePaths = getVideosFilePath();

            return false;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Closed first so a later exception cannot leave the dialog showing.
            progressDialog.dismiss();

            try {
                if (filePaths != null && filePaths.size() >= 0) {
                    // Built even when the list is empty, leaving the grid with no items.
                    adapter = new VideoAdapter(MyVideosActivity.this, filePaths);
                    gridView.setAdapter(adapter);
                }

                // With zero paths, the no-videos text is shown; any exception here is silently
                // ignored.
                if (filePaths.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }
}
