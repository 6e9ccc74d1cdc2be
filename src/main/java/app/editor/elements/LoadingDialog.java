/*
 * Builds a cancellable loading dialog whose logo image spins and whose title shows the given text.
 * With a null context nothing is built, and every view field stays null. The constructor's text
 * goes only to the title view. The message and cancelCallback fields are not set here, yet
 * DialogCancelListener reads both when the dialog is cancelled.
 */
package app.editor.elements;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.legend.textanimation.R;

public class LoadingDialog {

    public String message;

    public Animation spinAnimation;
    public Context context;
    public Dialog dialog;
    public ImageView gifView;
    public CancelHandler cancelCallback;

    public LoadingDialog(Context context, String message) {
        if (context != null) {
            this.context = context;
            dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A touch outside does not cancel the dialog, but back press still does, because the
            // dialog stays cancelable.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setOnCancelListener(new DialogCancelListener(this));
            dialog.setContentView(R.layout.dialog_loading);
            this.gifView = (ImageView) dialog.findViewById(R.id.gif);
            this.spinAnimation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_logo);
            this.spinAnimation.setFillAfter(true);
            this.gifView.startAnimation(this.spinAnimation);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(message);
        }
    }

    public interface CancelHandler {
    }
}
