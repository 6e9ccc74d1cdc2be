/*
 * Loads Google Mobile Ads and Facebook Audience Network banner, native and interstitial ads into
 * RelativeLayouts that callers supply. Each load first checks ConnectivityChecker and a boolean
 * preference switch, then reads the ad unit id from preferences with a string resource as
 * fallback. When it is offline, switched off or the load fails, the target layout is cleared and
 * set GONE. Interstitials live in static fields shared with the callback and task classes, and
 * static loading/failed flags block duplicate loads and mark when a retry is due. preloadAdmob
 * chooses preloadTask, postPreload posts it to the main looper, and that task hands a show
 * Runnable to the activity's UI thread.
 */
package app.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.legend.textanimation.R;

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
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdManager {
    public Handler handler;
    public Runnable preloadTask, fullAdRunnable;
    public Handler uiHandler;

    public NativeAdView nativeAdView;
    /**
     * Shared Facebook interstitial, replaced by each loadFbInterstitial or preloadFbInterstitial
     * call that passes its checks and read by FbLoadShowTask and FbPreloadShowTask. Because it is
     * static, every AdManager instance sees the same ad.
     */
    public static com.facebook.ads.InterstitialAd interstitialAd;
    public ProgressDialog progressDialog;
    /**
     * Shared AdMob interstitial. AdmobLoadCallback and AdmobPreloadCallback set it on load,
     * AdmobLoadCallback clears it on load failure, FullScreenCallback clears it on show failure,
     * and the AdMob show tasks show it when non-null.
     */
    public static InterstitialAd fullAd;
    /**
     * Static flags for the two interstitial chains. A set ...Loading flag stops showAdmobFull or
     * loadFbInterstitial from starting another load, and it stays set after a successful load
     * until a callback or retry path clears it. A set ...Failed flag tells preloadAdmob, preloadFb
     * and the preload show tasks to clear both flags and load again.
     */
    public static boolean fullLoading, fullFailed, fbInterstitialLoading, fbInterstitialFailed;
    public boolean bannerEnabled = true;
    public com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
    /**
     * Default shared preferences holding the on/off switches (e.g. "isABanShow", default false)
     * and the ad unit ids (e.g. "ABan"), whose defaults fall back to string resources.
     */
    public SharedPreferences prefs;
    /**
     * Target of the latest loadAdmobNative call. The native callbacks read this field when they
     * fire, not the layout passed to their own call, so overlapping calls all write into the
     * newest layout.
     */
    public RelativeLayout nativeLayout;

    /**
     * Only reads the default SharedPreferences; no ad SDK work happens until a load method is
     * called.
     */
    public AdManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * alignTop picks placement: true aligns to the parent top, false to the bottom. When offline or
     * "isABanShow" is off, the layout is cleared and set GONE, so it takes no space.
     */
    public void loadBanner(Context context, RelativeLayout layout, boolean alignTop) {
        if (!ConnectivityChecker.instance.isOnline(context) || !prefs.getBoolean("isABanShow", false)) {
            layout.setBackgroundColor(Color.TRANSPARENT);
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
            return;
        }

        // The banner is not added to layout here; AdmobBannerListener adds it once it has loaded
        // and hides the layout if loading fails.
        com.google.android.gms.ads.AdView bannerView = new com.google.android.gms.ads.AdView(context);
        bannerView.setAdUnitId(prefs.getString("ABan", context.getResources().getString(R.string.banner)));

        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);

        // Screen width in dp
        int widthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);

        // Anchored adaptive banner sized to the full screen width. For example, 1080 px at density
        // 2.75 gives 392.7, which the int cast truncates to 392 dp.
        com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp);
        bannerView.setAdSize(adSize);

        AdRequest request = new AdRequest.Builder().build();
        bannerView.setAdListener(new AdmobBannerListener(this, layout, bannerView));
        bannerView.loadAd(request);

        // These params only take effect when the listener adds bannerView to the RelativeLayout;
        // WRAP_CONTENT plus CENTER_HORIZONTAL centres the banner at the chosen edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(alignTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerView.setLayoutParams(layoutParams);
    }

    /**
     * Starts a load, not a show. AdmobLoadCallback stores the result in fullAd, and
     * FullScreenCallback asks for the next ad after dismissal. Nothing happens when offline, when
     * "isAFullShow" is off (default false) or while fullLoading is set.
     */
    public void showAdmobFull(Context context) {
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isAFullShow", false) && !fullLoading) {
            // Set before the asynchronous load, so repeat calls made in the meantime return
            // without sending a second request.
            fullLoading = true;

            AdRequest request = new AdRequest.Builder().build();
            InterstitialAd.load(context, prefs.getString("AFull", context.getResources().getString(R.string.full)), request, new AdmobLoadCallback(this, context));
        }
    }

    /**
     * Loads an interstitial with no fullLoading guard and no flag updates, so each call sends a
     * fresh request. The loaded ad replaces fullAd and, through AdmobPreloadCallback, gets
     * full-screen callbacks that do nothing.
     */
    public void preloadAdmobFull(Context context) {
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isAFullShow", false)) {
            AdRequest request = new AdRequest.Builder().build();
            InterstitialAd.load(context, prefs.getString("AFull", context.getResources().getString(R.string.full)), request, new AdmobPreloadCallback());
        }
    }

    /**
     * Loads one AdMob native ad and inflates the small or large layout for it. Offline,
     * "isANatShow" off or a failed load leave the layout cleared and GONE.
     */
    public void loadAdmobNative(Context context, Activity activity, RelativeLayout layout, boolean small) {
        nativeLayout = layout;
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isANatShow", false)) {
            String nativeAdId = prefs.getString("ANat",
                    context.getResources().getString(R.string.nativead));
            NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // Inflated with a null parent; nativeLayout.addView below supplies its layout
                    // params.
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(small ? R.layout.ad_native_small : R.layout.ad_native_large, null);
                    TextView headline = adView.findViewById(R.id.ad_headline), body = adView.findViewById(R.id.ad_body), action = adView.findViewById(R.id.ad_call_to_action);
                    headline.setText(nativeAd.getHeadline());
                    body.setText(nativeAd.getBody());
                    action.setText(nativeAd.getCallToAction());
                    adView.setHeadlineView(headline);
                    adView.setBodyView(body);
                    adView.setCallToActionView(action);
                    adView.setNativeAd(nativeAd);
                    // Clears any earlier ad so the layout holds only this ad view.
                    nativeLayout.removeAllViews();
                    nativeLayout.addView(adView);
                }
            };

            com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // A failed load clears bannerEnabled as well as hiding the layout.
                    bannerEnabled = false;
                    nativeLayout.setBackgroundColor(Color.TRANSPARENT);
                    nativeLayout.removeAllViews();
                    nativeLayout.setVisibility(View.GONE);
                }
            };
            AdLoader adLoader = new AdLoader.Builder(context, nativeAdId).forNativeAd(nativeAdLoadedListener).withAdListener(adListener).build();
            adLoader.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
        } else {
            nativeLayout.setBackgroundColor(Color.TRANSPARENT);
            nativeLayout.removeAllViews();
            nativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses which show task postPreload will run, and swallows any exception. With
     * "isAdmobPreLoad" on (default true), a load is restarted here only when fullFailed is set.
     * With it off, preloadAdmobFull sends a fresh request and preloadTask becomes AdmobLoadTask.
     */
    public void preloadAdmob(Activity activity, Context context) {
        try {
            if (ConnectivityChecker.instance.isOnline(context)) {
                if (prefs.getBoolean("isAdmobPreLoad", true)) {
                    preloadTask = new AdmobPreloadTask(this, activity, context);
                    if (fullFailed) {
                        // Clearing fullLoading ensures showAdmobFull's guard lets the retry
                        // through.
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
     * Adds a Facebook banner of the given size to layout at the top or bottom edge. When offline
     * or with "isFBanShow" off (default false), the layout is cleared and GONE; exceptions during
     * setup are swallowed.
     */
    public void loadFbBanner(Context context, RelativeLayout layout, boolean alignTop, AdSize adSize) {
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isFBanShow", false)) {
            RelativeLayout.LayoutParams layoutParams;
            try {
                AdView adView = new AdView(context.getApplicationContext(), prefs.getString("FBan", context.getResources().getString(R.string.fbanner)), adSize);
                // Added before its params are read: addView gives the view
                // RelativeLayout.LayoutParams, which the cast and addRule calls below depend on.
                layout.addView(adView);
                layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                if (alignTop) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }

                AdListener listener = new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        layout.removeAllViews();
                        layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // A successful load only tints the container; the layout's visibility is
                        // left as the caller set it.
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
                // Reassigns the same params object after the rules were added, so the layout picks
                // up the changed rules.
                adView.setLayoutParams(layoutParams);
            } catch (Exception ignored) {
            }
        } else {
            layout.setBackgroundColor(Color.TRANSPARENT);
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the shared Facebook interstitial once per cycle. fbInterstitialLoading stays set
     * through loading and display, and only dismissal, or a retry path that sees
     * fbInterstitialFailed, clears it so another load can start.
     */
    public void loadFbInterstitial(Context context) {
        if (ConnectivityChecker.instance.isOnline(context) && prefs.getBoolean("isFFullShow", false) && !fbInterstitialLoading) {
            fbInterstitialLoading = true;
            interstitialAd = new com.facebook.ads.InterstitialAd(context, prefs.getString("FFull", context.getResources().getString(R.string.ffull)));

            // creating a listener
            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissal closes the cycle: both flags are cleared and the next ad is
                    // requested at once with the same context.
                    fbInterstitialLoading = false;
                    fbInterstitialFailed = false;
                    loadFbInterstitial(context);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Only the failed flag is set and fbInterstitialLoading stays true, so later
                    // loadFbInterstitial calls are blocked until preloadFb or FbPreloadShowTask
                    // clears both.
                    fbInterstitialFailed = true;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A later success clears a failure mark from an earlier error, so the retry
                    // paths do not reload over a ready ad.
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
     * Replaces the shared interstitialAd with a new load on each call. There is no loading guard,
     * and the listener ignores all events, so nothing reloads after this ad is dismissed.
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
     * Counterpart of preloadAdmob, but "isFbPreLoad" defaults to false. fullAdRunnable is only
     * stored; postPreload does not post it.
     */
    public void preloadFb(Activity activity, Context context) {
        try {
            if (ConnectivityChecker.instance.isOnline(context)) {
                if (prefs.getBoolean("isFbPreLoad", false)) {
                    fullAdRunnable = new FbPreloadTask(this, activity, context);
                    // Same retry rule as preloadAdmob: both flags are cleared so
                    // loadFbInterstitial's guard lets the new load through.
                    if (fbInterstitialFailed) {
                        fbInterstitialLoading = false;
                        fbInterstitialFailed = false;
                        loadFbInterstitial(context);
                    }
                } else {
                    preloadFbInterstitial(context);
                    fullAdRunnable = new FbLoadTask(this, activity, context);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads a Facebook native ad into layout. On error with "isFailLoad" on, it falls back to a
     * large AdMob native in the same layout; otherwise the layout is cleared and GONE, as when
     * offline or with "isFNatShow" off.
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
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        layout.removeAllViews();
                        layout.setVisibility(View.GONE);
                    }
                }

                // Shows the rendered ad at full width and a fixed height of 800 pixels;
                // RelativeLayout.LayoutParams sizes are pixels, not dp.
                @Override
                public void onAdLoaded(Ad ad) {
                    // before adding our Ad, we need to remove all
                    // other views from our layout
                    layout.removeAllViews();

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
            layout.setBackgroundColor(Color.TRANSPARENT);
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Facebook native-banner counterpart of loadFbNative. On error with "isFailLoad" on, it falls
     * back to the small AdMob native layout; a loaded ad is rendered in the given type with fixed
     * white/black/blue colours and pinned to the top or bottom edge.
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
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        layout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // before adding our Ad, we need to remove all
                    // other views from our layout
                    layout.removeAllViews();
                    NativeAdViewAttributes attributes = new NativeAdViewAttributes(context).setBackgroundColor(Color.WHITE).setTitleTextColor(Color.BLACK).setDescriptionTextColor(Color.BLACK).setButtonColor(Color.BLUE).setButtonTextColor(Color.WHITE);
                    View adView = NativeBannerAdView.render(activity, nativeBannerAd, type, attributes);

                    // Added first so getLayoutParams returns the RelativeLayout.LayoutParams
                    // created by addView; the cast below relies on that.
                    layout.addView(adView);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();

                    if (top) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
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
            layout.setBackgroundColor(Color.TRANSPARENT);
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs preloadTask, as chosen by the last preloadAdmob call, on the main thread after 1 ms.
     * Each call creates a new Handler, and exceptions are swallowed.
     */
    public void postPreload() {
        try {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(preloadTask, 1);
        } catch (Exception ignored) {
        }
    }
}
