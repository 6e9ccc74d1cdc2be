package app.legend.textanimation;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.ads.config.AppOpenSettings;
import app.legend.textanimation.open.AppOpenManager;

import b.g.b.a.a.f_2;
import b.g.b.a.a.o;
import b.g.b.a.a.r;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyApplication extends Application {

    // use to load app open ad
    public static AppOpenManager appOpenManag;
    public SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        List<String> testDeviceIds = Arrays.asList(new String[]{"766AD212160D0B878ADC051BD422F3EE"});
        ArrayList<String> deviceIdList = new ArrayList<>();
        deviceIdList.clear();
        if (testDeviceIds != null) {
            // The test IDs are copied into a separate growable list rather than passing the
            // fixed-size list from Arrays.asList.
            deviceIdList.addAll(testDeviceIds);
        }
        o.i(new r(-1, -1, null, deviceIdList));

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A saved "AppOpenId" preference takes precedence, and the string resource is used only
        // when that key is absent. This reads preferences, so it must stay after the assignment
        // above.
        appOpenManag = new AppOpenManager(this, AppOpenSettings.DEFAULT, preferences.getString("AppOpenId", getResources().getString(R.string.AppOpenId)), new f_2.a().a(), 1);
    }
}
