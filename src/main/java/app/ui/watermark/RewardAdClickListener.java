package app.ui.watermark;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.RemoteException;

import app.legend.textanimation.R;

import app.ads.AdManager;
import app.ads.RewardLoadCallback;
import app.ads.ConnectivityChecker;

import b.g.b.a.a.o;
import b.g.b.a.a.q;
import b.g.b.a.e.a.fj;
import b.g.b.a.e.a.g1;
import b.g.b.a.e.a.h1;
import b.g.b.a.e.a.oj;
import b.g.b.a.e.a.rj;
import b.g.b.a.e.a.ys2;

/**
 * Positive-button handler of the "Remove Watermark" dialog. It starts a rewarded-video load only
 * when online and rewards are enabled, and it dismisses the dialog in every case.
 */
public final class RewardAdClickListener implements DialogInterface.OnClickListener {

    public final WatermarkController controller;

    public RewardAdClickListener(WatermarkController controller) {
        this.controller = controller;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WatermarkController controller = this.controller;
        AdManager adManager = controller.adLoader;
        Activity activity = controller.activity;
        q adHolder = controller.adHolder;
        // Created before the connectivity check. It only matters if a load is started, because it
        // puts the watermark back on when the reward fails.
        RewardResultCallback resultCallback = new RewardResultCallback(controller);
        // Rewarded video is only loaded when online and enabled in the preferences
        if (ConnectivityChecker.isConnected(activity) && adManager.prefs.getBoolean("isARewShow", false)) {
            g1 requestBuilder = new g1();
            requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
            h1 request = new h1(requestBuilder);
            // A failure to show the progress dialog is swallowed, so the ad request still goes
            // ahead.
            try {
                (adManager.progressDialog = new ProgressDialog(activity, 5)).setMessage("Loading Reward Video");
                adManager.progressDialog.setCancelable(true);
                adManager.progressDialog.show();
            } catch (Exception ignored) {
            }
            // Preference key "ARew" overrides the ad unit id, and the string resource is the
            // fallback.
            String adUnitId = adManager.prefs.getString("ARew", activity.getResources().getString(R.string.rew));
            RewardLoadCallback loadCallback = new RewardLoadCallback(adManager, resultCallback, activity, adHolder);
            o.f(activity, "Context cannot be null.");
            o.f(adUnitId, "AdUnitId cannot be null.");
            o.f(loadCallback, "LoadCallback cannot be null.");
            oj rewardedAd = new oj(activity, adUnitId);
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                fj adService = rewardedAd.a_4;
                // When this field is null, no request is sent, so neither callback is ever
                // reached.
                if (adService != null) {
                    adService.r3(ys2.a.a(rewardedAd.b_4, request), new rj(loadCallback, rewardedAd));
                }
            } catch (RemoteException e) {
                b.g.b.a.a.z.a.O2("#007 Could not call remote method.", e);
            }
        }
        // Runs whether or not a load started, so the dialog never stays open.
        dialog.dismiss();
    }
}
