package app.editor.elements.panel;

import app.legend.textanimation.MyApplication;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.SplashActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Stores the splash config response in preferences, then starts ads. Success, any exception and
 * failure all end in scheduleNavigation, so the splash screen moves on in each case.
 */
public class ConfigResponseHandler extends AsyncHttpResponseHandler {
    public final SplashActivity activity;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // Decoded with the platform default charset; a null body throws and takes the
                // catch path.
                String Str = new String(responseBody);
                // The response is an '@'-separated list of ad settings.
                String[] Strings = Str.split("@", -1) ;
                // Exactly 30 fields are read, indexes 0 to 29. Trailing empty fields are kept, so
                // they take their fallbacks; a shorter list throws before apply is reached and only
                // navigation is scheduled. Boolean.parseBoolean gives true only for "true" in any letter case,
                // so any other text stores false.
                if(Strings[0].length() > 0)
                    activity.preferencesEditor.putBoolean("isSplash", Boolean.parseBoolean(Strings[0].trim()));
                else
                    activity.preferencesEditor.putBoolean("isSplash", false);
                // An empty ID field falls back to a bundled string resource.
                if(Strings[1].length() > 0)
                    activity.preferencesEditor.putString("ABan", Strings[1].trim());
                else activity.preferencesEditor.putString("ABan", activity.getResources().getString(R.string.banner));
                if(Strings[2].length() > 0)
                    activity.preferencesEditor.putString("AFull", Strings[2].trim());
                else activity.preferencesEditor.putString("AFull", activity.getResources().getString(R.string.full));
                if(Strings[3].length() > 0)
                    activity.preferencesEditor.putString("ANat", Strings[3].trim());
                else activity.preferencesEditor.putString("ANat", activity.getResources().getString(R.string.nativead));
                if(Strings[4].length() > 0)
                    activity.preferencesEditor.putString("ARew", Strings[4].trim());
                else activity.preferencesEditor.putString("ARew", activity.getResources().getString(R.string.rew));

                if(Strings[5].length() > 0)
                    activity.preferencesEditor.putBoolean("isABanShow", Boolean.parseBoolean(Strings[5].trim()));
                else
                    activity.preferencesEditor.putBoolean("isABanShow", false);
                if(Strings[6].length() > 0)
                    activity.preferencesEditor.putBoolean("isAFullShow", Boolean.parseBoolean(Strings[6].trim()));
                else
                    activity.preferencesEditor.putBoolean("isAFullShow", false);
                if(Strings[7].length() > 0)
                    activity.preferencesEditor.putBoolean("isANatShow", Boolean.parseBoolean(Strings[7].trim()));
                else
                    activity.preferencesEditor.putBoolean("isANatShow", false);
                if(Strings[8].length() > 0)
                    activity.preferencesEditor.putBoolean("isARewShow", Boolean.parseBoolean(Strings[8].trim()));
                else
                    activity.preferencesEditor.putBoolean("isARewShow", false);

                if(Strings[9].length() > 0)
                    activity.preferencesEditor.putString("FBan", Strings[9].trim());
                else activity.preferencesEditor.putString("FBan", activity.getResources().getString(R.string.fbanner));
                if(Strings[10].length() > 0)
                    activity.preferencesEditor.putString("FFull", Strings[10].trim());
                else activity.preferencesEditor.putString("FFull", activity.getResources().getString(R.string.ffull));
                if(Strings[11].length() > 0)
                    activity.preferencesEditor.putString("FNatBan", Strings[11].trim());
                else activity.preferencesEditor.putString("FNatBan", activity.getResources().getString(R.string.fnatbanner));
                if(Strings[12].length() > 0)
                    activity.preferencesEditor.putString("FNat", Strings[12].trim());
                else activity.preferencesEditor.putString("FNat", activity.getResources().getString(R.string.fnat));

                if(Strings[13].length() > 0)
                    activity.preferencesEditor.putBoolean("isFBanShow", Boolean.parseBoolean(Strings[13].trim()));
                else
                    activity.preferencesEditor.putBoolean("isFBanShow", false);
                if(Strings[14].length() > 0)
                    activity.preferencesEditor.putBoolean("isFFullShow", Boolean.parseBoolean(Strings[14].trim()));
                else
                    activity.preferencesEditor.putBoolean("isFFullShow", false);
                if(Strings[15].length() > 0)
                    activity.preferencesEditor.putBoolean("isFNatBanShow", Boolean.parseBoolean(Strings[15].trim()));
                else
                    activity.preferencesEditor.putBoolean("isFNatBanShow", false);
                if(Strings[16].length() > 0)
                    activity.preferencesEditor.putBoolean("isFNatShow", Boolean.parseBoolean(Strings[16].trim()));
                else
                    activity.preferencesEditor.putBoolean("isFNatShow", false);
                if(Strings[17].length() > 0)
                    activity.preferencesEditor.putBoolean("isListNat", Boolean.parseBoolean(Strings[17].trim()));
                else
                    activity.preferencesEditor.putBoolean("isListNat", false);
                // Empty text fields without a resource fallback store the literal "none", or
                // "nowatch" for field 27.
                if(Strings[18].length() > 0)
                    activity.preferencesEditor.putString("DisListNat", Strings[18].trim());
                else activity.preferencesEditor.putString("DisListNat", "none");
                if(Strings[19].length() > 0)
                    activity.preferencesEditor.putBoolean("isDispFull", Boolean.parseBoolean(Strings[19].trim()));
                else
                    activity.preferencesEditor.putBoolean("isDispFull", false);
                if(Strings[20].length() > 0)
                    activity.preferencesEditor.putString("DispFull", Strings[20].trim());
                else activity.preferencesEditor.putString("DispFull", "none");
                if(Strings[21].length() > 0)
                    activity.preferencesEditor.putBoolean("isDispNat", Boolean.parseBoolean(Strings[21].trim()));
                else
                    activity.preferencesEditor.putBoolean("isDispNat", false);
                if(Strings[22].length() > 0)
                    activity.preferencesEditor.putString("DispNat", Strings[22].trim());
                else activity.preferencesEditor.putString("DispNat", "none");

                if(Strings[23].length() > 0)
                    activity.preferencesEditor.putBoolean("isCreate", Boolean.parseBoolean(Strings[23].trim()));
                else
                    activity.preferencesEditor.putBoolean("isCreate", false);
                if(Strings[24].length() > 0)
                    activity.preferencesEditor.putBoolean("isExport", Boolean.parseBoolean(Strings[24].trim()));
                else
                    activity.preferencesEditor.putBoolean("isExport", false);
                if(Strings[25].length() > 0)
                    activity.preferencesEditor.putBoolean("isAdmobPreLoad", Boolean.parseBoolean(Strings[25].trim()));
                else
                    activity.preferencesEditor.putBoolean("isAdmobPreLoad", false);
                if(Strings[26].length() > 0)
                    activity.preferencesEditor.putBoolean("isFbPreLoad", Boolean.parseBoolean(Strings[26].trim()));
                else
                    activity.preferencesEditor.putBoolean("isFbPreLoad", false);
                if(Strings[27].length() > 0)
                    activity.preferencesEditor.putString("WatchReward", Strings[27].trim());
                else activity.preferencesEditor.putString("WatchReward", "nowatch");
                // Fields 28 and 29 are trimmed before the empty test, so unlike the fields above,
                // whitespace alone also counts as empty.
                if (!Strings[28].trim().equals("")) {
                    activity.preferencesEditor.putString("AppOpenId", Strings[28].trim());
                } else {
                    activity.preferencesEditor.putString("AppOpenId", activity.getResources().getString(R.string.AppOpenId));
                }
                if (!Strings[29].trim().equals("")) {
                    activity.preferencesEditor.putBoolean("isShowAppOpen", Boolean.parseBoolean(Strings[29].trim()));
                } else {
                    activity.preferencesEditor.putBoolean("isShowAppOpen", false);
                }

                // The checks below read back through preferences, so they depend on these edits
                // being written first.
                activity.preferencesEditor.apply();
                activity.preferencesEditor.commit();
                // With app-open off the ID is set to an empty string; otherwise it is replaced
                // only when it differs from field 28.
                if (activity.preferences.getBoolean("isShowAppOpen", false)) {
                    if (!MyApplication.appOpenManager.appOpenId.equals(Strings[28])) {
                        MyApplication.appOpenManager.setAppOpenId(activity.preferences.getString("AppOpenId", activity.getResources().getString(R.string.AppOpenId)));
                    }
                } else {
                    MyApplication.appOpenManager.setAppOpenId("");
                }
                // Preloads and the splash ad start before navigation is scheduled.
                if (activity.preferences.getBoolean("isFbPreLoad", false)) {
                    activity.adManager.loadFbInterstitial(activity.getApplicationContext());
                }
                if (activity.preferences.getBoolean("isAdmobPreLoad", true)) {
                    activity.adManager.showAdmobFull(activity.getApplicationContext());
                }
                if (activity.preferences.getBoolean("isSplash", false)) {
                    activity.adManager.preloadAdmob(activity, activity.getApplicationContext());
                }
                activity.scheduleNavigation();
            } catch (Exception e) {
                activity.scheduleNavigation();
            }

    }

    /**
     * A failed request writes nothing and just moves on.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.scheduleNavigation();
    }

    public ConfigResponseHandler(SplashActivity activity) {
        this.activity = activity;
    }
}
