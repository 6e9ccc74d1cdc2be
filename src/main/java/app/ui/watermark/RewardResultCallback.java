/*
 * Puts the watermark back on when the rewarded ad reports failure, updating both the switch and
 * the stored "is_watermark" flag; a successful result changes nothing here.
 */
package app.ui.watermark;

import android.content.SharedPreferences;

import app.ads.RewardCallback;

public class RewardResultCallback implements RewardCallback {

    public final WatermarkController controller;

    public RewardResultCallback(WatermarkController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdResult(boolean success) {
        if (!success) {
            // Switch state and preference are set together so the UI matches what the constructor
            // reads on the next open.
            controller.watermarkSwitch.setSelected(true);
            SharedPreferences.Editor editSettings = controller.prefs.edit().putBoolean("is_watermark", true);
            editSettings.commit();


        }

    }

}
