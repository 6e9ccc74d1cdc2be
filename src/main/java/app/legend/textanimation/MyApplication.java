package app.legend.textanimation;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ads.config.AppOpenSettings;
import app.legend.textanimation.open.AppOpenManager;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

public class MyApplication extends Application {

    // use to load app open ad
    public static AppOpenManager appOpenManager;
    public SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        List<String> testDeviceIds = Arrays.asList(new String[]{"766AD212160D0B878ADC051BD422F3EE"});
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        AudienceNetworkAds.initialize(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A saved "AppOpenId" preference takes precedence, and the string resource is used only
        // when that key is absent; while "isShowAppOpen" is off the id is empty (no app-open ads).
        // This reads preferences, so it must stay after the assignment above.
        appOpenManager = new AppOpenManager(this, AppOpenSettings.DEFAULT, preferences.getBoolean("isShowAppOpen", false) ? preferences.getString("AppOpenId", getResources().getString(R.string.AppOpenId)) : "", new AdRequest.Builder().build(), 1);
    }
}
