package app.legend.textanimation.ui.editScreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import app.legend.textanimation.R;
import app.legend.textanimation.my_albums.MyGifsActivity;
import app.legend.textanimation.my_albums.MyVideosActivity;
import app.legend.textanimation.ui.mainScreen.MainActivity;

import com.facebook.ads.AdSize;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.editor.core.util.FileUtils;

import app.ads.AdManager;

public class ShareActivity extends AppCompatActivity {

    public ImageView
            shareBackButton,
            shareHomeButton,
            previewImage;

    public VideoView previewVideo;

    public ImageView
            facebookButton,
            instagramButton,
            whatsappButton,
            moreButton;

    /**
     * The editor is kept so the "DisListNatAds" toggle can be written when both ad sources are
     * enabled.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public AdManager adManager;
    public String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();

        adManager = new AdManager(getApplicationContext());

        RelativeLayout nativeAdsLay = findViewById(R.id.ads_container);
        // "DisListNat" picks the ad source. "admob" and "fb" each always use one loader, "both"
        // alternates, and any other value hides the container, including the "none" default when
        // the key is unset.
        if (preferences.getString("DisListNat", "none").equals("admob")) {
            adManager.loadBanner(getApplicationContext(), nativeAdsLay
                    , false);
        } else if (preferences.getString("DisListNat", "none").equals("fb")) {
            adManager.loadFbBanner(getApplicationContext(), nativeAdsLay, false, AdSize.BANNER_HEIGHT_90);
        } else if (preferences.getString("DisListNat", "none").equals("both")) {
            // The stored flag flips on each visit, so the two loaders alternate. When it is unset
            // or false, loadFbNative runs and true is stored; on the next visit loadBanner runs
            // and false is stored.
            if (preferences.getBoolean("DisListNatAds", false)) {
                adManager.loadBanner(getApplicationContext(), nativeAdsLay
                        , false);
                preferencesEditor.putBoolean("DisListNatAds", false);
            } else {
                adManager.loadFbNative(getApplicationContext(),ShareActivity.this
                        , nativeAdsLay);
                preferencesEditor.putBoolean("DisListNatAds", true);
            }
            preferencesEditor.apply();
            preferencesEditor.commit();
        } else
            nativeAdsLay.setVisibility(View.GONE);


        // filePath has to be present, because both the preview and every share path below call
        // methods on it.
        filePath = getIntent().getStringExtra("filePath");
        // "from" is read only by the home button, and it is final so the click listener can
        // capture it.
        final String from = getIntent().getStringExtra("from");
        shareBackButton = findViewById(R.id.iv_share_back);
        shareHomeButton = findViewById(R.id.iv_share_home);
        previewImage = findViewById(R.id.iv_preview);
        previewVideo = findViewById(R.id.vv_preview);

        if (filePath.endsWith(".mp4")) {
            previewVideo.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);

            previewVideo.setVideoPath(filePath);
            previewVideo.start();

            // Restarting on completion makes the preview loop without end.
            previewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    previewVideo.start();
                }
            });
        } else {
            previewVideo.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);

            Glide.with(this).as(Drawable.class).load(filePath).placeholder(R.color.white).into(previewImage);
        }

        shareBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With "edit", the home button closes the editor and, when it is open, the
                // template list. With "gif" it closes the GIF album, and any other value closes
                // the video album. In every case this screen finishes as well.
                Activity parentActivity = null;
                if (from.equals("edit")) {
                    EditActivity_new.instance.finish();
                    parentActivity = MainActivity.instance;
                    // no template list is open when the editor came from the create tile
                    if (parentActivity != null)
                        parentActivity.finish();
                } else {
                    if (from.equals("gif"))
                        parentActivity = MyGifsActivity.activeInstance;
                    else
                        parentActivity = MyVideosActivity.activeInstance;

                    parentActivity.finish();
                }

                ShareActivity.this.finish();
            }
        });

        facebookButton = findViewById(R.id.ivbtn_facebook);
        instagramButton = findViewById(R.id.ivbtn_instagram);
        whatsappButton = findViewById(R.id.ivbtn_whatsapp);
        moreButton = findViewById(R.id.ivbtn_more);

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.facebook.katana", "Facebook");
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.instagram.android", "Instagram");
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.whatsapp", "WhatsApp");
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth button leaves the choice of target app to FileUtils.shareFile.
                FileUtils.shareFile(ShareActivity.this, filePath);
            }
        });


    }

    /**
     * Repeats the preview setup from onCreate so the preview is set up again each time the screen
     * returns to the front. On first launch onResume follows onCreate, so the setup runs twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (filePath.endsWith(".mp4")) {
            previewVideo.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);

            previewVideo.setVideoPath(filePath);
            previewVideo.start();

            previewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    previewVideo.start();
                }
            });
        } else {
            previewVideo.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);

            Glide.with(this).as(Drawable.class).load(filePath).placeholder(R.color.white).into(previewImage);
        }
    }

    /**
     * Sends the file to one app. A non-null launch intent for packageName is taken to mean the app
     * is installed. The ACTION_SEND intent is limited to that package by setPackage. It carries
     * the share_message string followed by this app's package name as text, and the
     * FileUtils.getFileUri URI as the stream. When no launch intent exists, a toast names the app:
     * appName "Foo" shows "Foo is Not Installed...!".
     */
    public void shareToApp(String packageName, String appName) {
        Intent shareIntent;

        if(getPackageManager().getLaunchIntentForPackage(packageName)!=null) {
            Uri filePathUri = FileUtils.getFileUri(ShareActivity.this, filePath);

            shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage(packageName);

            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, filePathUri);
            shareIntent.setType(this.filePath.endsWith(".mp4") ? "video/*" : "image/*");
            startActivity(shareIntent);
        }
        else
            Toast.makeText(getApplicationContext(), appName+" is Not Installed...!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
