/*
 * Wires up the export settings sheet inside rootLayout. The sheet has a snapping size list, a
 * duration stepper, a watermark on/off switch and four watermark corner buttons. The switch state
 * and the chosen corner go straight to the default SharedPreferences under "is_watermark" and
 * "watermark_pos", and the constructor reads them back to restore the view. Turning the watermark
 * off can go through a rewarded-ad dialog instead of taking effect at once. applySelection is
 * called when the sheet is confirmed: it writes the chosen size and duration into
 * editState.project, hides the sheet and refreshes the editor.
 */
package app.ui.watermark;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;
import app.legend.textanimation.helpers.PlusMinusEditview;
import app.legend.textanimation.helpers.SmoothLayoutManager;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

import app.ads.AdManager;
import app.ads.DesignPresets;
import app.template.model.Template;
import app.text.anim.scroll.ScrollObserver;
import app.editor.elements.panel.ExportManager;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.Calendar;

public class WatermarkController {
    /**
     * Attached to sizeList; the ScrollObserver uses it to find the snapped item when scrolling
     * stops.
     */
    public  LinearSnapHelper snapHelper;

    /**
     * applySelection casts this to EditActivity_new.SizeSelectionCallback, so any other
     * implementation makes that cast throw ClassCastException.
     */
    public OnSizeSelectionListener sizeSelectionListener;
    public ExportManager editState;
    public RecyclerView sizeList;
    public SizeAdapter sizeAdapter;

    public   RelativeLayout rootLayout;
    /**
     * Handed to RewardAdClickListener, which reads ad preferences from it and keeps its progress
     * dialog there.
     */
    public   AdManager adLoader;
    public Activity activity;

    public PlusMinusEditview durationView;
    public ImageView watermarkSwitch;
    public CustomTextViewMainTitle topLeftText;
    public CustomTextViewMainTitle topRightText;
    public CustomTextViewMainTitle bottomLeftText;
    public CustomTextViewMainTitle bottomRightText;
    /**
     * Passed into the rewarded ad load; earning the reward turns the watermark off.
     */
    public OnUserEarnedRewardListener rewardListener;
    public SharedPreferences prefs;



    public WatermarkController(Activity activity, ExportManager editState, RelativeLayout rootLayout) {
        this.editState = editState;
        this.rootLayout =  rootLayout;
        this.activity = activity;

        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.prefs.edit();

        this.adLoader = new AdManager(activity);

        this.sizeList =  rootLayout.findViewById(R.id.size_list);
        this.sizeAdapter = new SizeAdapter(activity);
        // Taps select the tile, and a tap on the custom tile also opens the size dialog.
        this.sizeAdapter.listener = new SizeClickHandler(this);
        this.sizeList.setAdapter(this.sizeAdapter);

        SmoothLayoutManager layoutManager = new SmoothLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        // Assigned through the class, so this scroll speed applies to every SmoothLayoutManager,
        // not just this list's.
        SmoothLayoutManager.MILLISECONDS_PER_INCH = 200;
        this.sizeList.setLayoutManager(layoutManager);
        this.sizeList.addItemDecoration(new SizeItemDecoration(activity));


        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(sizeList);
        // When the list settles, ScrollStateHandler makes the snapped item the selection, so
        // swiping and tapping both set selectedPosition.
        sizeList.addOnScrollListener(new ScrollObserver(snapHelper, ScrollObserver.ScrollEvent.NOTIFY_ON_SCROLL_STATE_IDLE,
              new ScrollStateHandler(this)));

        durationView = rootLayout.findViewById(R.id.duration);
        durationView.setPlus(rootLayout.findViewById(R.id.plus_duration));
        durationView.setMinus(rootLayout.findViewById(R.id.minus_duration));
        // Duration runs from 1 to DesignPresets.maxDuration. applySelection multiplies it by the
        // template's fps to get the frame count.
        durationView.minValue = 1;
        durationView.maxValue = DesignPresets.maxDuration;

        watermarkSwitch =  rootLayout.findViewById(R.id.iv_watermark_switch);

        topLeftText = rootLayout.findViewById(R.id.txt_tl);
        topRightText = rootLayout.findViewById(R.id.txt_tr);
        bottomLeftText = rootLayout.findViewById(R.id.txt_bl);
        bottomRightText = rootLayout.findViewById(R.id.txt_br);

        // A missing preference counts as on, so the watermark is on by default.
        if( prefs.getBoolean("is_watermark", true)){

            watermarkSwitch.setSelected(true);
        }
        else {
            watermarkSwitch.setSelected(false);
        }

        // Defaults to bottom-right; a stored value other than the four codes leaves every corner
        // unhighlighted.
        String watermarkPos = prefs.getString("watermark_pos", "br");

        if(watermarkPos.equals("tl")){

            highlightPosition(rootLayout, R.id.txt_tl);
        }
        else if(watermarkPos.equals("tr")){

            highlightPosition(rootLayout, R.id.txt_tr);
        }
        else if(watermarkPos.equals("bl")){
            highlightPosition(rootLayout, R.id.txt_bl);
        }
        else if(watermarkPos.equals("br")){
            highlightPosition(rootLayout, R.id.txt_br);
        }


        // The reward removes the watermark; with "dailywatch" only for today (the editor compares
        // dayofmonth on open).
        rewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem reward) {
                watermarkSwitch.setSelected(false);
                // commit writes synchronously, so the editor sees the change and the stored day as
                // soon as the reward is granted.
                prefs.edit().putBoolean("is_watermark", false)
                        .putInt("dayofmonth", Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).commit();
            }
        };

        watermarkSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editSettings;
                // Turning the watermark off may need a reward; turning it back on never does.
                if(prefs.getBoolean("is_watermark", true)){

                    // Removing the watermark asks for a rewarded video when rewards are enabled
                    if ((prefs.getString("WatchReward","nowatch").equals("dailywatch") ||
                            prefs.getString("WatchReward","nowatch").equals("watch") ||
                            prefs.getString("WatchReward","nowatch").equals("DailyWatch") ||
                            prefs.getString("WatchReward","nowatch").equals("Watch")) &&
                            prefs.getBoolean("isARewShow",false)){

                        Activity activity = WatermarkController.this.activity;
                        RewardAdClickListener adClickListener = new RewardAdClickListener(WatermarkController.this);
                        DismissClickListener dismissClickListener = DismissClickListener.INSTANCE;
                        // The switch is left on here; it changes only if the reward listener
                        // fires, or RewardResultCallback sets it on again after a failed ad.
                        new CFAlertDialog.Builder(activity)
                                .setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
                                .setTitle("Remove Watermark")
                                .setMessage(EditActivity_new.watermarkText)
                                .addButton("Watch", -1, Color.GREEN, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, adClickListener)
                                .addButton("Cancel", -1, Color.RED, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, dismissClickListener)
                                .show();

                    }
                    else {
                        watermarkSwitch.setSelected(false);
                        editSettings = prefs.edit().putBoolean("is_watermark", false);
                        editSettings.commit();
                    }

                }
                else{
                    watermarkSwitch.setSelected(true);
                    editSettings = prefs.edit().putBoolean("is_watermark", true);
                    editSettings.commit();
                }



            }
        });

        // Each corner highlights itself and stores its code, using the same codes the constructor
        // matches to restore the highlight.
        topLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightPosition(WatermarkController.this.rootLayout, R.id.txt_tl);
                SharedPreferences.Editor editSettings = prefs.edit().putString("watermark_pos", "tl");
                editSettings.commit();

            }
        });
        topRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightPosition(WatermarkController.this.rootLayout, R.id.txt_tr);
                SharedPreferences.Editor editSettings = prefs.edit().putString("watermark_pos", "tr");
                editSettings.commit();

            }
        });
        bottomLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightPosition(WatermarkController.this.rootLayout, R.id.txt_bl);
                SharedPreferences.Editor editSettings = prefs.edit().putString("watermark_pos", "bl");
                editSettings.commit();
            }
        });
        bottomRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightPosition(WatermarkController.this.rootLayout, R.id.txt_br);
                SharedPreferences.Editor editSettings = prefs.edit().putString("watermark_pos", "br");
                editSettings.commit();

            }
        });
    }

    public interface OnSizeSelectionListener {
        void selectedSize(int index, int newWidth, int newHeight);
    }

    /**
     * applySelection must run after the user has chosen: applyResolution applies the selected
     * index first, and the custom branch then overwrites the template's size. The duration is
     * applied next, then the sheet is hidden and the editor is refreshed. For example, 5 seconds
     * at 30 fps gives durationFrames 150. With a null project, only the resolution call and the UI
     * steps take effect.
     */
    public void applySelection() {
        this.editState.applyResolution(this.sizeAdapter.selectedPosition);
        // Position 0 is the custom tile, whose size lives in the adapter (800x800 unless the size
        // dialog changed it).
        if (this.sizeAdapter.selectedPosition == 0) {
            Template template = this.editState.project;
            if (template != null) {
                template.sizeIndex = 0;
                template.height = this.sizeAdapter.customHeight;
                template.width = this.sizeAdapter.customWidth;
                // ready is cleared after each change to the project, here and after the duration
                // update below.
                this.editState.ready = false;
            }
        }
        // Already held to the 1..maxDuration range set on durationView in the constructor.
        int duration = this.durationView.getValue();
        Template template = this.editState.project;
        if (template != null) {
            template.durationSec = duration;
            template.durationFrames = duration * template.fps;
            this.editState.ready = false;
        }
        this.rootLayout.setVisibility(View.GONE);
        if (this.sizeSelectionListener != null) {
            EditActivity_new.SizeSelectionCallback callback = (EditActivity_new.SizeSelectionCallback) this.sizeSelectionListener;
            // The editor's controls hidden while the sheet was up come back.
            callback.editActivity.homeGroup.setVisibility(View.VISIBLE);
            callback.editActivity.topScrollView.setVisibility(View.VISIBLE);
            // Re-measures the preview after the template's size may have changed.
            callback.editActivity.animationSurface.updateSize();
            EditActivity_new editActivity = callback.editActivity;
            // viewModel.project must be non-null here, or reading the duration throws.
            editActivity.timeline.setMaxValue(editActivity.viewModel.project.getDurationMs());
        }
    }

    /**
     * Gives the corner matching cornerId the selected background and the other three the normal
     * one. An id outside the list leaves all four normal.
     */
    public  void highlightPosition(View root, int cornerId) {
        int[] watermarkCorners  = {
                R.id.txt_tl,
                R.id.txt_tr,
                R.id.txt_bl,
                R.id.txt_br
        };

        int count =  watermarkCorners.length;
        // Every corner is visited, so the previous highlight is cleared in the same pass.
        for (int i=0; i< count; i=i+1) {
            if (cornerId == watermarkCorners[i]) {
                root.findViewById(watermarkCorners[i]).setBackgroundResource(R.drawable.watermark_pos_bg_selected
                );
            } else {
                root.findViewById(watermarkCorners[i]).setBackgroundResource(R.drawable.watermark_pos_bg_normal
                );
            }
        }
    }
}
