/*
 * Reacts when a LoadingDialog is cancelled with the back button, but only if the dialog has a
 * cancel handler. The dialog's message field chooses the action: "loading" finishes the editing
 * activity, and "save" dismisses the activity's own loading dialog and cancels its spin. Any other
 * message, including null, does neither. In every case the owner's spin animation is cancelled
 * afterwards. The handler must be an EditActivity_new.LoadingCancelHandler, or the cast throws.
 */
package app.editor.elements;

import android.app.Dialog;
import android.content.DialogInterface;

import app.legend.textanimation.ui.editScreen.EditActivity_new;

public class DialogCancelListener implements DialogInterface.OnCancelListener {

    public final LoadingDialog owner;

    public DialogCancelListener(LoadingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        LoadingDialog.CancelHandler cancelCallback = this.owner.cancelCallback;
        if (cancelCallback != null) {
            String message = owner.message;
            EditActivity_new.LoadingCancelHandler handler = (EditActivity_new.LoadingCancelHandler) cancelCallback;
            if (message != null) {
                if (message.equals("loading")) {
                    handler.activity.finish();
                } else if (message.equals("save")) {
                    LoadingDialog loadingDialog = handler.activity.loadingDialog;
                    try {
                        Dialog dialog = loadingDialog.dialog;
                        // Skipped when the activity's loading dialog was built with a null
                        // context, because its dialog field then stays null.
                        if (dialog != null && loadingDialog.context != null) {
                            dialog.dismiss();
                            loadingDialog.spinAnimation.cancel();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            owner.spinAnimation.cancel();
        }
    }
}
