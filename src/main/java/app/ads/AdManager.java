package app.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.legend.textanimation.R;

import b.g.b.a.e.a.ag;
import b.g.b.a.e.a.g1;
import b.g.b.a.e.a.h1;
import b.g.b.a.e.a.rm;
import b.g.b.a.e.a.rs2;
import b.g.b.a.e.a.rt2;
import b.g.b.a.e.a.s1;
import b.g.b.a.e.a.t1;
import b.g.b.a.e.a.ut2;
import b.g.b.a.e.a.wc;
import b.g.b.a.e.a.wt2;
import b.g.b.a.e.a.ys2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads banner, native and full-screen ads from two ad networks. Each load first needs a
 * connection and its "is...Show" flag in the default SharedPreferences. The full-screen ad objects
 * and their loading/failed flags are static, so every AdManager instance shares them.
 */
public class AdManager {
    public Handler handler;
    public Runnable preloadTask, fbPreloadTask;
    public Handler uiHandler;

    public NativeAdView nativeAdView;
    public static com.facebook.ads.InterstitialAd interstitialAd;
    public ProgressDialog progressDialog;
    public static b.g.b.a.a.b0.a fullAd;
    public static boolean fullLoading, fullFailed, fbInterstitialLoading, fbInterstitialFailed;
    public boolean bannerEnabled = true;
    public b.g.b.a.a.g0.a adRequest;
    public SharedPreferences prefs;
    public RelativeLayout nativeLayout;

    public AdManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * z picks placement: true aligns to the parent top, false to the bottom. When offline or
     * "isABanShow" is off, the layout is cleared and set GONE (8), so it takes no space.
     */
    public void loadBanner(Context context, RelativeLayout layout, boolean z) {
        if (!ConnectivityChecker.instance.isOnline(context) || !prefs.getBoolean("isABanShow", false)) {
            layout.setBackgroundColor(0);
            layout.removeAllViews();
            layout.setVisibility(8);
            return;
        }

        b.g.b.a.a.i_2 i_homepage_admobBannerView = new b.g.b.a.a.i_2(context);
        // A unit id stored in preferences wins over the string resource, which is only the
        // default.
        i_homepage_admobBannerView.setAdUnitId(prefs.getString("ABan", context.getResources().getString(R.string.banner)));

        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);

        // Screen width in dp
        int widthPixels = (int) (((float) displayMetrics.widthPixels) / displayMetrics.density);

        b.g.b.a.a.g_2 adSize =
                b.g.b.a.a.g_2.i;
        Handler mainHandler = rm.b_4;

        // Screen height in dp, or -1 when the resources are not available
        Resources resources = (context.getApplicationContext() != null ? context.getApplicationContext() : context)
                .getResources();
        DisplayMetrics screenMetrics;
        Configuration configuration;
        int screenHeight;
        if (resources != null && (screenMetrics = resources.getDisplayMetrics()) != null
                && (configuration = resources.getConfiguration()) != null) {
            screenHeight = Math.round(screenMetrics.heightPixels / screenMetrics.density);
        } else {
            screenHeight = -1;
        }

        // -1 means the screen height could not be read, so a preset size replaces the computed
        // one.
        if (screenHeight == -1) {
            adSize = b.g.b.a.a.g_2.q;
        } else {
            // Height is picked from the width bracket, capped at 15% of screen height and at 90,
            // then floored at 50. For 360 dp wide and 640 dp tall, 360 ≤ 432 gives
            // round(360/320*50) = 56 and the cap is min(90, 96) = 90, so the size is 360x56. At
            // 800 dp wide the bracket gives 99, which the cap cuts to 90. The floor comes last, so
            // screens under about 333 dp tall still get 50, above the 15% cap.
            int maxHeight = Math.min(90, Math.round(screenHeight * 0.15f));
            adSize = new b.g.b.a.a.g_2(widthPixels, Math.max(Math.min((widthPixels > 655 ? Math.round((widthPixels / 728.0f) * 90.0f) : widthPixels > 632 ? 81 : widthPixels > 526 ? Math.round((widthPixels / 468.0f) * 60.0f) : widthPixels > 432 ? 68 : Math.round((widthPixels / 320.0f) * 50.0f)), maxHeight), 50));
        }

        adSize.d = true;
        i_homepage_admobBannerView.setAdSize(adSize);

        b.g.b.a.a.f_2 request = new b.g.b.a.a.f_2(new b.g.b.a.a.f_2.a());
        // The view is never added to layout here; only AdmobBannerListener puts it there.
        i_homepage_admobBannerView.setAdListener(new AdmobBannerListener(this, layout, i_homepage_admobBannerView));
        i_homepage_admobBannerView.a(request);

        // -2 is WRAP_CONTENT. Rule 10/12 aligns to the parent top/bottom and 14 centers
        // horizontally.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(z ? 10 : 12);
        layoutParams.addRule(14);
        i_homepage_admobBannerView.setLayoutParams(layoutParams);
    }

    /**
     * Only issues a load request; nothing here displays an ad. fullLoading stays true until
     * AdmobLoadCallback or FullScreenCallback clears it, and calls made meanwhile do nothing.
     */
    public void showAdmobFull(Context context) {
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isAFullShow", false) && !fullLoading) {
            fullLoading = true;

            b.g.b.a.a.f_2 request = new b.g.b.a.a.f_2(new b.g.b.a.a.f_2.a());
            b.g.b.a.a.b0.a.a(context, prefs.getString("AFull", context.getResources().getString(R.string.full)), request, new AdmobLoadCallback(this, context));
        }
    }

    /**
     * Loads without the fullLoading guard and sets no flags. AdmobPreloadCallback attaches
     * NoOpFullCallback, so nothing reloads afterward.
     */
    public void preloadAdmobFull(Context context) {
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isAFullShow", false)) {
            b.g.b.a.a.f_2 request = new b.g.b.a.a.f_2(new b.g.b.a.a.f_2.a());
            b.g.b.a.a.b0.a.a(context, prefs.getString("AFull", context.getResources().getString(R.string.full)), request, new AdmobPreloadCallback());
        }
    }

    /**
     * layout is stored in nativeLayout before any check, because the offline branch and the
     * failure listener both hide it through that field.
     */
    public void loadAdmobNative(Context context, Activity activity, RelativeLayout layout, boolean z) {
        nativeLayout = layout;
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isANatShow", false)) {
            String nativeAdId = prefs.getString("ANat",
                    context.getResources().getString(R.string.nativead));
            b.g.b.a.a.o.f(context, "context cannot be null");

            // Build the AdMob native ad loader
            ut2 adClient = wt2.j.b;
            wc adapterCreator = new wc();
            b.g.b.a.e.a.p adLoaderBuilder = (b.g.b.a.e.a.p) new rt2(adClient, context, nativeAdId, adapterCreator).d(context, false);

            b.g.b.a.a.d0.b_2.c nativeAdLoadedListener = new b.g.b.a.a.d0.b_2.c() {};
            try {
                adLoaderBuilder.Z2(new ag(nativeAdLoadedListener));
            } catch (RemoteException e) {
                b.g.b.a.a.z.a.H2("Failed to add google native ad listener", e);
            }

            // This listener reads the nativeLayout field, not the argument, so a later call with
            // another layout redirects it too.
            b.g.b.a.a.c adListener = new b.g.b.a.a.c() {
                @Override
                public void c(b.g.b.a.a.m error) {
                    bannerEnabled = false;
                    nativeLayout.setBackgroundColor(0);
                    nativeLayout.removeAllViews();
                    nativeLayout.setVisibility(8);
                }
            };
            try {
                adLoaderBuilder.C1(new rs2(adListener));
            } catch (RemoteException e) {
                b.g.b.a.a.z.a.H2("Failed to set AdListener.", e);
            }

            // Even if building throws, a loader is still assigned, so adLoader is never null at
            // the load call below.
            b.g.b.a.a.e_2 adLoader;
            try {
                adLoader = new b.g.b.a.a.e_2(context, adLoaderBuilder.b(), ys2.a);
            } catch (RemoteException e) {
                b.g.b.a.a.z.a.t2("Failed to build AdLoader.", e);
                t1 emptyLoader = new t1();
                adLoader = new b.g.b.a.a.e_2(context, new s1(emptyLoader), ys2.a);
            }

            g1 requestBuilder = new g1();
            requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
            h1 request = new h1(requestBuilder);
            try {
                adLoader.c.S(adLoader.a_4.a(adLoader.b_4, request));
            } catch (RemoteException e) {
                b.g.b.a.a.z.a.t2("Failed to load ad.", e);
            }
        } else {
            nativeLayout.setBackgroundColor(0);
            nativeLayout.removeAllViews();
            nativeLayout.setVisibility(8);
        }
    }

    /**
     * With "isAdmobPreLoad" on (default true), preloadTask uses the cached fullAd and retries
     * failed loads. With it off, an ad is loaded now and the task only uses it. Nothing is posted
     * here; postPreload does that. Exceptions are swallowed.
     */
    public void preloadAdmob(Activity activity, Context context) {
        try {
            if (ConnectivityChecker.instance.isOnline(context)) {
                if (prefs.getBoolean("isAdmobPreLoad", true)) {
                    preloadTask = new AdmobPreloadTask(this, activity, context);
                    if (fullFailed) {
                        // fullLoading is forced false so the retry always passes the guard in
                        // showAdmobFull.
                        fullLoading = false;
                        fullFailed = false;
                        showAdmobFull(context);
                    }
                } else {
                    preloadAdmobFull(context);
                    preloadTask = new AdmobLoadTask(this, activity, context);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same on/off and top/bottom contract as loadBanner. Any exception while building the view is
     * swallowed, leaving the layout as it was.
     */
    public void loadFbBanner(Context context, RelativeLayout layout, boolean z, AdSize adSize) {
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isFBanShow", false)) {
            RelativeLayout.LayoutParams layoutParams;
            try {
                AdView adView = new AdView(context.getApplicationContext(), prefs.getString("FBan", context.getResources().getString(R.string.fbanner)), adSize);
                // The view must be added before its params are read: addView gives it
                // RelativeLayout params from the parent, which the cast and addRule rely on.
                layout.addView(adView);
                layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                if (z) {
                    layoutParams.addRule(10);
                } else {
                    layoutParams.addRule(12);
                }

                AdListener listener = new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        layout.setBackgroundColor(0);
                        layout.removeAllViews();
                        layout.setVisibility(8);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        layout.setBackgroundColor(Color.parseColor("#557efa"));
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }


                };
                adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
                adView.setLayoutParams(layoutParams);
            } catch (Exception ignored) {
            }
        } else {
            layout.setBackgroundColor(0);
            layout.removeAllViews();
            layout.setVisibility(8);
        }
    }

    /**
     * onError only sets fbInterstitialFailed, so fbInterstitialLoading stays true. Later calls
     * then do nothing until preloadFb or FbPreloadShowTask clears both flags, or the ad is
     * dismissed.
     */
    public void loadFbInterstitial(Context context) {
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isFFullShow", false) && !fbInterstitialLoading) {
            fbInterstitialLoading = true;
            interstitialAd = new com.facebook.ads.InterstitialAd(context, prefs.getString("FFull", context.getResources().getString(R.string.ffull)));

            // creating a listener
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Flags are cleared first so the recursive call passes the guard, which keeps
                    // a fresh interstitial loading after each dismissal.
                    fbInterstitialLoading = false;
                    fbInterstitialFailed = false;
                    loadFbInterstitial(context);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    fbInterstitialFailed = true;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    fbInterstitialFailed = false;
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // loading our ad with the listener
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
        }
    }

    /**
     * Replaces the shared interstitialAd with a new load, without the guard or any flag changes.
     * Its listener ignores every event, so nothing reloads after it.
     */
    public void preloadFbInterstitial(Context context) {
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isFFullShow", false)) {
            interstitialAd = new com.facebook.ads.InterstitialAd(context, prefs.getString("FFull", context.getResources().getString(R.string.ffull)));

            // creating a listener
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // loading our ad with the listener
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
        }
    }

    /**
     * Counterpart of preloadAdmob, but "isFbPreLoad" defaults to false. fbPreloadTask is only
     * stored; postPreload does not post it.
     */
    public void preloadFb(Activity activity, Context context) {
        try {
            if (ConnectivityChecker.instance.isOnline(context)) {
                if (prefs.getBoolean("isFbPreLoad", false)) {
                    fbPreloadTask = new FbPreloadTask(this, activity, context);
                    if (fbInterstitialFailed) {
                        fbInterstitialLoading = false;
                        fbInterstitialFailed = false;
                        loadFbInterstitial(context);
                    }
                } else {
                    preloadFbInterstitial(context);
                    fbPreloadTask = new FbLoadTask(this, activity, context);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * On load error, "isFailLoad" switches to the Admob native ad in the same layout; otherwise
     * the layout is hidden.
     */
    public void loadFbNative(Context context, Activity activity, RelativeLayout layout) {
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isFNatShow", false)) {
            com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(context, prefs.getString("FNat", context.getResources().getString(R.string.fnat)));

            // creating a listener
            NativeAdListener listener = new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (prefs.getBoolean("isFailLoad", false)) {
                        loadAdmobNative(context, activity, layout, false);
                    } else {
                        layout.setBackgroundColor(0);
                        layout.removeAllViews();
                        layout.setVisibility(8);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // before adding our Ad, we need to remove all
                    // other views from our layout
                    layout.removeAllViews();

                    // The rendered view gets a fixed height of 800 pixels, not dp, so its
                    // on-screen size varies with density.
                    View adView = com.facebook.ads.NativeAdView.render(activity, nativeAd);

                    // now we need to create the layout params
                    // for our layout in which we will load our
                    // ad view and set params to it
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 800);

                    //here we are setting our params to our ad view
                    layout.addView(adView, params);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            };

            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(listener).build());
        } else {
            layout.setBackgroundColor(0);
            layout.removeAllViews();
            layout.setVisibility(8);
        }
    }

    /**
     * type picks the native banner template and top the alignment. The error fallback follows the
     * same rule as loadFbNative.
     */
    public void loadFbNativeBanner(Context context, Activity activity, RelativeLayout layout, NativeBannerAdView.Type type, boolean top) {
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isFNatBanShow", false)) {
            NativeBannerAd nativeBannerAd = new NativeBannerAd(context, (prefs.getString("FNatBan",
                    context.getResources().getString(R.string.fnatbanner))));

            // creating a listener
            NativeAdListener listener = new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (prefs.getBoolean("isFailLoad", false)) {
                        loadAdmobNative(context, activity, layout, true);
                    } else {
                        layout.removeAllViews();
                        layout.setBackgroundColor(0);
                        layout.setVisibility(8);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // before adding our Ad, we need to remove all
                    // other views from our layout
                    layout.removeAllViews();
                    NativeAdViewAttributes attributes = new NativeAdViewAttributes(context).setBackgroundColor(Color.WHITE).setTitleTextColor(Color.BLACK).setDescriptionTextColor(Color.BLACK).setButtonColor(Color.BLUE).setButtonTextColor(Color.WHITE);
                    View adView = NativeBannerAdView.render(activity, nativeBannerAd, type, attributes);

                    // Added before its params are read, as in loadFbBanner, so the cast to
                    // RelativeLayout.LayoutParams holds.
                    layout.addView(adView);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();

                    if (top) {
                        layoutParams.addRule(10);
                    } else {
                        layoutParams.addRule(12);
                    }
                    //here we are setting our params to our ad view
                    adView.setLayoutParams(layoutParams);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            };

            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build());
        } else {
            layout.removeAllViews();
            layout.setBackgroundColor(0);
            layout.setVisibility(8);
        }
    }

    /**
     * Posts preloadTask to the main thread with a 1 ms delay, so it runs on a later loop pass, not
     * inline. Each call replaces handler with a new Handler.
     */
    public void postPreload() {
        try {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(preloadTask, 1);
        } catch (Exception ignored) {
        }
    }
}
