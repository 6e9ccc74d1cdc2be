/*
 * Registers itself for the application's activity lifecycle and counts started activities. A start
 * that lifts the count from zero counts as coming to the foreground and calls showAdIfAvailable. A
 * held, fresh ad is shown over currentActivity. A missing or expired ad triggers fetchAd instead,
 * so that foreground shows nothing. Dismissing an ad clears it and loads the next one.
 */
package app.legend.textanimation.open;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.PaletteUtils;
import app.ads.config.AppOpenSettings;

/**
 * Shows an app-open ad each time the app comes to the foreground: a loaded ad younger than 4 hours
 * is shown over the current activity once the initial delay has passed; otherwise the next one is
 * loaded. An empty appOpenId turns app-open ads off.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    public String appOpenId;
    public final Application application;
    public final AppOpenSettings initialDelay;
    public final AdRequest adRequest;
    public final int orientation;
    /**
     * Set only by a successful load, and cleared when the ad is dismissed or found too old.
     * fetchAd does nothing while it is non-null, so at most one ad is held.
     */
    public AppOpenAd appOpenAd;
    public long loadTime;
    /**
     * True from the ad's showed callback until its dismissed callback, which blocks a second show
     * in between.
     */
    public boolean isShowingAd;
    public Activity currentActivity;
    /**
     * Moving between activities starts the new one before the old one stops, so the count stays
     * above zero and no ad shows.
     */
    public int startedActivities;

    public AppOpenManager(Application application, AppOpenSettings initialDelay, String appOpenId, AdRequest adRequest, int orientation) {
        this.application = application;
        this.initialDelay = initialDelay;
        this.appOpenId = appOpenId;
        this.adRequest = adRequest;
        this.orientation = orientation;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void setAppOpenId(String appOpenId) {
        this.appOpenId = appOpenId;
    }

    public void fetchAd() {
        if (appOpenId.isEmpty() || appOpenAd != null) return;
        AppOpenAd.load(application, appOpenId, adRequest, orientation, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadTime = System.currentTimeMillis();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                PaletteUtils.logMessage("App open ad failed to load: " + error.getMessage());
            }
        });
    }

    public void showAdIfAvailable() {
        if (isShowingAd || appOpenId.isEmpty() || !initialDelayPassed()) return;
        // 4 * 3600 * 1000 = 14,400,000 ms, or four hours; an older ad is discarded rather than
        // shown.
        if (appOpenAd == null || System.currentTimeMillis() - loadTime > 4 * 3600 * 1000L) {
            appOpenAd = null;
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }
        });
        appOpenAd.show(currentActivity);
    }

    public boolean initialDelayPassed() {
        try {
            long installed = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).firstInstallTime;
            // DEFAULT's 0 days gives 0 ms, so the check passes at once; a delay of 2 days would
            // need 172,800,000 ms since first install.
            return System.currentTimeMillis() - installed >= initialDelay.getTime();
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the delay counts as passed.
            return true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // The first started activity means the app came to the foreground.
        if (startedActivities++ == 0) showAdIfAvailable();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one, because another activity
        // may already have started or resumed.
        if (currentActivity == activity) currentActivity = null;
    }
}
