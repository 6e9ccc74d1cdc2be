/*
 * Builds a non-cancelable rendering dialog with a spinning logo, a title, a ProgressView and a
 * cancel button. The constructor also opens the default shared preferences with an editor and
 * creates an AdManager for the activity, exposing all of them as public fields. The cancel button
 * goes through CancelClickListener, which hands null to callback and stops the logo animation.
 */
package app.editor.elements;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdManager;
import app.common.callbacks.Consumer;
import app.legend.textanimation.R;

import com.google.android.material.button.MaterialButton;
import com.skydoves.progressview.ProgressView;

public class RenderingDialog {

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public TextView titleView;
    public Animation spinAnimation;
    public Activity activity;
    public Consumer callback;
    public Dialog dialog;
    public ImageView gifView;
    public ProgressView progressView;
    public AdManager helper;
    public MaterialButton cancelButton;

    public RenderingDialog(Activity activity, String message, Consumer callback) {
        this.callback = callback;
        this.activity = activity;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.preferencesEditor = this.preferences.edit();
        this.helper = new AdManager(activity);
        this.dialog = new Dialog(activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press cannot close this dialog; the cancel button is the way out that this class
        // wires up.
        this.dialog.setCancelable(false);
        this.dialog.setContentView(R.layout.dialog_rendering);
        // The transparent window background removes the default dialog frame, leaving only the
        // layout's own look.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.gifView = (ImageView) this.dialog.findViewById(R.id.gif);
        this.spinAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_logo);
        // setFillAfter keeps the view at the animation's final transform once it ends, instead of
        // resetting it.
        this.spinAnimation.setFillAfter(true);
        this.gifView.startAnimation(this.spinAnimation);
        this.titleView = (TextView) this.dialog.findViewById(R.id.title);
        this.titleView.setText(message);
        this.progressView = (ProgressView) this.dialog.findViewById(R.id.progress);
        this.cancelButton = (MaterialButton) this.dialog.findViewById(R.id.cancelBtn);
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
    }
}
