/*
 * Handles the Watch button of the watermark-removal dialog by starting a rewarded video load. It
 * reads the ad manager, activity and reward listener from WatermarkController. It passes them,
 * with a new RewardResultCallback, to RewardLoadCallback. Earning the reward turns the watermark
 * off through the controller's listener. A false ad result turns it back on through
 * RewardResultCallback. The dialog is dismissed whether or not a load starts.
 */
package app.ui.watermark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.legend.textanimation.R;

import app.ads.AdManager;
import app.ads.RewardLoadCallback;
import app.ads.ConnectivityChecker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class RewardAdClickListener implements DialogInterface.OnClickListener {

    /**
     * Source of the ad manager, activity and reward listener; the same controller is handed to
     * RewardResultCallback.
     */
    public final WatermarkController controller;

    public RewardAdClickListener(WatermarkController controller) {
        this.controller = controller;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WatermarkController controller = this.controller;
        AdManager adManager = controller.adLoader;
        Activity activity = controller.activity;
        OnUserEarnedRewardListener rewardListener = controller.rewardListener;
        RewardResultCallback resultCallback = new RewardResultCallback(controller);
        // Rewarded video is only loaded when online and enabled in the preferences
        if (ConnectivityChecker.instance.isOnline(activity) && adManager.prefs.getBoolean("isARewShow", false)) {
            // The request carries a registered test device id.
            AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            // The progress dialog is stored on adManager, which RewardLoadCallback receives. Any
            // exception while showing it is swallowed, so the ad load below still runs.
            try {
                (adManager.progressDialog = new ProgressDialog(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)).setMessage("Loading Reward Video");
                adManager.progressDialog.setCancelable(true);
                adManager.progressDialog.show();
            } catch (Exception ignored) {
            }
            // Ad unit id comes from the "ARew" preference, falling back to the R.string.rew
            // resource when it is unset.
            String adUnitId = adManager.prefs.getString("ARew", activity.getResources().getString(R.string.rew));
            RewardLoadCallback loadCallback = new RewardLoadCallback(adManager, resultCallback, activity, rewardListener);
            RewardedAd.load(activity, adUnitId, request, loadCallback);
        }
        // When offline or with "isARewShow" false, the dialog simply closes and the watermark
        // stays on.
        dialog.dismiss();
    }
}
