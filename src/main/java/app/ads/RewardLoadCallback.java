/*
 * Turns one rewarded-ad load into a single outcome. Both load callbacks first close adManager's
 * progress dialog; a loaded ad is then shown at once. An earned reward goes only to rewardListener
 * and sets rewarded, while result is only ever told false: when the load fails, when the ad cannot
 * show, or when it is closed without a reward.
 */
package app.ads;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Rewarded-video load result: closes the "Loading Reward Video" progress, shows a loaded ad with
 * the reward listener, and reports a failed load (the user is told) or an ad closed or failed to
 * show as no reward.
 */
public class RewardLoadCallback extends RewardedAdLoadCallback {
    public final AdManager adManager;
    public final RewardCallback result;
    public final Activity activity;
    public final OnUserEarnedRewardListener rewardListener;
    /**
     * Set inside the show listener; the dismiss callback reads it so that closing the ad after
     * earning the reward is not also reported as no reward.
     */
    public boolean rewarded;

    public RewardLoadCallback(AdManager adManager, RewardCallback result, Activity activity, OnUserEarnedRewardListener rewardListener) {
        this.adManager = adManager;
        this.result = result;
        this.activity = activity;
        this.rewardListener = rewardListener;
    }

    public void dismissProgress() {
        // Any exception from dismissing is dropped, so the load outcome below is still delivered.
        try {
            if (adManager.progressDialog != null) {
                adManager.progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        dismissProgress();
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (!rewarded) {
                    result.onAdResult(false);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError error) {
                // Reported as false even if the reward was already earned.
                result.onAdResult(false);
            }
        });
        rewardedAd.show(activity, reward -> {
            rewarded = true;
            rewardListener.onUserEarnedReward(reward);
        });
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        dismissProgress();
        Toast.makeText(activity, "Reward video not available, watermark stays on", Toast.LENGTH_LONG).show();
        result.onAdResult(false);
    }
}
