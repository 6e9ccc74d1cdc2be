/*
 * Turns the reply to an HTTP request made with the loopj client into app settings. On success the
 * body is split into '@'-separated fields, and each field is put on the splash activity's
 * shared-preferences editor under a fixed key, with a fallback when the field is blank. The values
 * are then saved, and a few are read back to set the app-open manager's ID and to start ad loading
 * through the activity's ad manager. Success, a caught exception and HTTP failure all end in
 * activity.scheduleNavigation(), so the splash screen moves on whether or not settings arrive.
 * Keys such as isCreate are read later by the edit screen.
 */
package app.editor.elements.panel;

import app.legend.textanimation.MyApplication;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.SplashActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Response handler tied to one SplashActivity; the loopj client calls onSuccess or onFailure once
 * the request ends.
 */
public class ConfigResponseHandler extends AsyncHttpResponseHandler {
    /**
     * Source of preferencesEditor, preferences, adManager, resources and scheduleNavigation for
     * both callbacks; set once in the constructor.
     */
    public final SplashActivity activity;

    /**
     * The status code and headers are not used; only the body is parsed. The whole body of the
     * method sits in one try, so any runtime error still reaches navigation.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // Decodes with the platform default charset, which is UTF-8 on Android; a null
                // body throws here and goes straight to the catch.
                String reply = new String(responseBody);
                // The response is an '@'-separated list of ad settings.
                String[] fields = reply.split("@", -1) ;
                // Exactly 30 fields are read, indexes 0 to 29. Trailing empty fields are kept, so
                // they take their fallbacks; a shorter list throws before apply is reached and only
                // navigation is scheduled. Boolean.parseBoolean gives true only for "true" in any letter case,
                // so any other text stores false.
                if(fields[0].length() > 0)
                    activity.preferencesEditor.putBoolean("isSplash", Boolean.parseBoolean(fields[0].trim()));
                else
                    activity.preferencesEditor.putBoolean("isSplash", false);
                // String fields are trimmed before they are stored, and an empty field falls back
                // to a string resource; for example, an empty fields[1] stores R.string.banner
                // under "ABan". A field of only spaces is not empty, so it is stored as "" after
                // trimming rather than taking the fallback.
                if(fields[1].length() > 0)
                    activity.preferencesEditor.putString("ABan", fields[1].trim());
                else activity.preferencesEditor.putString("ABan", activity.getResources().getString(R.string.banner));
                if(fields[2].length() > 0)
                    activity.preferencesEditor.putString("AFull", fields[2].trim());
                else activity.preferencesEditor.putString("AFull", activity.getResources().getString(R.string.full));
                if(fields[3].length() > 0)
                    activity.preferencesEditor.putString("ANat", fields[3].trim());
                else activity.preferencesEditor.putString("ANat", activity.getResources().getString(R.string.nativead));
                if(fields[4].length() > 0)
                    activity.preferencesEditor.putString("ARew", fields[4].trim());
                else activity.preferencesEditor.putString("ARew", activity.getResources().getString(R.string.rew));

                // Fields 5 to 8 are booleans stored under the is...Show keys, and an empty field
                // stores false.
                if(fields[5].length() > 0)
                    activity.preferencesEditor.putBoolean("isABanShow", Boolean.parseBoolean(fields[5].trim()));
                else
                    activity.preferencesEditor.putBoolean("isABanShow", false);
                if(fields[6].length() > 0)
                    activity.preferencesEditor.putBoolean("isAFullShow", Boolean.parseBoolean(fields[6].trim()));
                else
                    activity.preferencesEditor.putBoolean("isAFullShow", false);
                if(fields[7].length() > 0)
                    activity.preferencesEditor.putBoolean("isANatShow", Boolean.parseBoolean(fields[7].trim()));
                else
                    activity.preferencesEditor.putBoolean("isANatShow", false);
                if(fields[8].length() > 0)
                    activity.preferencesEditor.putBoolean("isARewShow", Boolean.parseBoolean(fields[8].trim()));
                else
                    activity.preferencesEditor.putBoolean("isARewShow", false);

                // Fields 9 to 12 follow the same trimmed-string pattern as fields 1 to 4, with the
                // F-prefixed keys and their own resource fallbacks.
                if(fields[9].length() > 0)
                    activity.preferencesEditor.putString("FBan", fields[9].trim());
                else activity.preferencesEditor.putString("FBan", activity.getResources().getString(R.string.fbanner));
                if(fields[10].length() > 0)
                    activity.preferencesEditor.putString("FFull", fields[10].trim());
                else activity.preferencesEditor.putString("FFull", activity.getResources().getString(R.string.ffull));
                if(fields[11].length() > 0)
                    activity.preferencesEditor.putString("FNatBan", fields[11].trim());
                else activity.preferencesEditor.putString("FNatBan", activity.getResources().getString(R.string.fnatbanner));
                if(fields[12].length() > 0)
                    activity.preferencesEditor.putString("FNat", fields[12].trim());
                else activity.preferencesEditor.putString("FNat", activity.getResources().getString(R.string.fnat));

                // Fields 13 to 17 are booleans again; "true" in any case stores true, and anything
                // else, including an empty field, stores false.
                if(fields[13].length() > 0)
                    activity.preferencesEditor.putBoolean("isFBanShow", Boolean.parseBoolean(fields[13].trim()));
                else
                    activity.preferencesEditor.putBoolean("isFBanShow", false);
                if(fields[14].length() > 0)
                    activity.preferencesEditor.putBoolean("isFFullShow", Boolean.parseBoolean(fields[14].trim()));
                else
                    activity.preferencesEditor.putBoolean("isFFullShow", false);
                if(fields[15].length() > 0)
                    activity.preferencesEditor.putBoolean("isFNatBanShow", Boolean.parseBoolean(fields[15].trim()));
                else
                    activity.preferencesEditor.putBoolean("isFNatBanShow", false);
                if(fields[16].length() > 0)
                    activity.preferencesEditor.putBoolean("isFNatShow", Boolean.parseBoolean(fields[16].trim()));
                else
                    activity.preferencesEditor.putBoolean("isFNatShow", false);
                if(fields[17].length() > 0)
                    activity.preferencesEditor.putBoolean("isListNat", Boolean.parseBoolean(fields[17].trim()));
                else
                    activity.preferencesEditor.putBoolean("isListNat", false);
                // Fields 18, 20 and 22 are strings whose fallback is the literal "none" rather
                // than a resource, and each one follows a boolean field (17, 19 and 21).
                if(fields[18].length() > 0)
                    activity.preferencesEditor.putString("DisListNat", fields[18].trim());
                else activity.preferencesEditor.putString("DisListNat", "none");
                if(fields[19].length() > 0)
                    activity.preferencesEditor.putBoolean("isDispFull", Boolean.parseBoolean(fields[19].trim()));
                else
                    activity.preferencesEditor.putBoolean("isDispFull", false);
                if(fields[20].length() > 0)
                    activity.preferencesEditor.putString("DispFull", fields[20].trim());
                else activity.preferencesEditor.putString("DispFull", "none");
                if(fields[21].length() > 0)
                    activity.preferencesEditor.putBoolean("isDispNat", Boolean.parseBoolean(fields[21].trim()));
                else
                    activity.preferencesEditor.putBoolean("isDispNat", false);
                if(fields[22].length() > 0)
                    activity.preferencesEditor.putString("DispNat", fields[22].trim());
                else activity.preferencesEditor.putString("DispNat", "none");

                // Fields 23 to 26 are booleans; isCreate is read on the edit screen when a
                // template finishes loading, and the two preload flags are read back a few lines
                // below.
                if(fields[23].length() > 0)
                    activity.preferencesEditor.putBoolean("isCreate", Boolean.parseBoolean(fields[23].trim()));
                else
                    activity.preferencesEditor.putBoolean("isCreate", false);
                if(fields[24].length() > 0)
                    activity.preferencesEditor.putBoolean("isExport", Boolean.parseBoolean(fields[24].trim()));
                else
                    activity.preferencesEditor.putBoolean("isExport", false);
                if(fields[25].length() > 0)
                    activity.preferencesEditor.putBoolean("isAdmobPreLoad", Boolean.parseBoolean(fields[25].trim()));
                else
                    activity.preferencesEditor.putBoolean("isAdmobPreLoad", false);
                if(fields[26].length() > 0)
                    activity.preferencesEditor.putBoolean("isFbPreLoad", Boolean.parseBoolean(fields[26].trim()));
                else
                    activity.preferencesEditor.putBoolean("isFbPreLoad", false);
                // An empty field 27 stores the literal "nowatch".
                if(fields[27].length() > 0)
                    activity.preferencesEditor.putString("WatchReward", fields[27].trim());
                else activity.preferencesEditor.putString("WatchReward", "nowatch");
                // Fields 28 and 29 test the trimmed text instead of the raw length, so a field of
                // only spaces takes the fallback here, unlike the earlier fields.
                if (!fields[28].trim().equals("")) {
                    activity.preferencesEditor.putString("AppOpenId", fields[28].trim());
                } else {
                    activity.preferencesEditor.putString("AppOpenId", activity.getResources().getString(R.string.AppOpenId));
                }
                if (!fields[29].trim().equals("")) {
                    activity.preferencesEditor.putBoolean("isShowAppOpen", Boolean.parseBoolean(fields[29].trim()));
                } else {
                    activity.preferencesEditor.putBoolean("isShowAppOpen", false);
                }

                // apply() updates the in-memory preferences at once, so the getBoolean and
                // getString reads below see the values just put. commit() then writes the same
                // editor synchronously.
                activity.preferencesEditor.apply();
                activity.preferencesEditor.commit();
                // With app-open ads on, the manager's ID is replaced only when it differs from
                // field 28 as received (untrimmed). The value set is the stored AppOpenId, either
                // the trimmed field or the resource fallback. With app-open ads off, the manager
                // is given an empty ID.
                if (activity.preferences.getBoolean("isShowAppOpen", false)) {
                    if (!MyApplication.appOpenManager.appOpenId.equals(fields[28])) {
                        MyApplication.appOpenManager.setAppOpenId(activity.preferences.getString("AppOpenId", activity.getResources().getString(R.string.AppOpenId)));
                    }
                } else {
                    MyApplication.appOpenManager.setAppOpenId("");
                }
                // Ad loading runs in this order: the isFbPreLoad interstitial, then the
                // isAdmobPreLoad call, then the isSplash preload. Each step reads the flag saved
                // above.
                if (activity.preferences.getBoolean("isFbPreLoad", false)) {
                    activity.adManager.loadFbInterstitial(activity.getApplicationContext());
                }
                if (activity.preferences.getBoolean("isAdmobPreLoad", true)) {
                    activity.adManager.showAdmobFull(activity.getApplicationContext());
                }
                // The splash preload receives the activity itself as well as the application
                // context.
                if (activity.preferences.getBoolean("isSplash", false)) {
                    activity.adManager.preloadAdmob(activity, activity.getApplicationContext());
                }
                // Navigation is scheduled once the ad-manager calls return.
                activity.scheduleNavigation();
            } catch (Exception e) {
                // Any exception lands here, including the index error from a reply with fewer than
                // 30 fields. Values already put on the editor but not yet applied stay pending in
                // it, and the splash still navigates.
                activity.scheduleNavigation();
            }

    }

    /**
     * A network or HTTP error stores nothing, so earlier preference values stay as they were and
     * navigation goes ahead.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.scheduleNavigation();
    }

    /**
     * Only keeps the activity; the request itself is made by whoever passes this handler to the
     * client.
     */
    public ConfigResponseHandler(SplashActivity activity) {
        this.activity = activity;
    }
}
