/*
 * Builds a full-screen dialog in which the user picks a project duration from 1 to 60 with plus
 * and minus buttons. Tapping done reads the value and sets it on the editing activity's project.
 * It then clears the view model's ready flag, stretches the timeline to the new length in
 * milliseconds and dismisses the dialog. The listener must be an
 * EditActivity_new.DurationDialogCallback, since only its activity is used. Nothing is built for a
 * null context.
 */
package app.editor.elements.panel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.template.model.Template;
import app.legend.textanimation.R;
import app.legend.textanimation.helpers.PlusMinusEditview;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

public class DurationDialog {

    public Dialog dialog;
    public PlusMinusEditview durationView;
    public ImageView minusButton;
    public RelativeLayout doneButton;

    public DurationDialog(Context context, final OnDurationSetListener listener) {
        if (context != null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_duration);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Sizing the window to match its parent lets the layout fill the screen over the
            // transparent background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.durationView = (PlusMinusEditview) dialog.findViewById(R.id.duration);
            minusButton = (ImageView) dialog.findViewById(R.id.minus);
            ImageView plusButton = (ImageView) dialog.findViewById(R.id.plus);
            this.durationView.setPlus(plusButton);
            this.durationView.setMinus(minusButton);
            PlusMinusEditview editview = this.durationView;
            // duration range in seconds
            editview.minValue = 1;
            editview.maxValue = 60;
            // Value changes have no effect while the user edits; the project changes only when
            // done is tapped.
            editview.setOnValueChanged(new PlusMinusEditview.ValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                }
            });
            doneButton = (RelativeLayout) dialog.findViewById(R.id.done_btn);
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setDuration makes the frame count seconds times fps, e.g. 10 s at 30 fps gives 300 frames.
                    int value = durationView.getValue();
                    // This cast throws ClassCastException for any other listener type.
                    EditActivity_new activity = ((EditActivity_new.DurationDialogCallback) listener).activity;
                    ExportManager viewModel = activity.viewModel;
                    Template project = viewModel.project;
                    project.setDuration(value);
                    viewModel.ready = false;
                    // The timeline range (ms) is read after the frame count has been updated.
                    activity.timeline.setMaxValue(project.getDurationMs());
                    dialog.dismiss();
                }
            });
        }
    }

    public interface OnDurationSetListener {
    }
}
