/*
 * Builds a message dialog with an image, a title, an optional subtitle and an OK button. Both
 * constructors route to show, which stores the callback and data. The dialog is built only when
 * the context is non-null. Cancelling by back press or a touch outside passes the stored data to
 * the callback, if one was given. Tapping OK does the same and also dismisses the dialog.
 */
package app.editor.elements;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.legend.textanimation.R;

import com.google.android.material.button.MaterialButton;

public class InfoDialog {

    public Context context;
    public Dialog dialog;
    public DismissCallback callback;
    public Object data;

    public interface DismissCallback {
        void onDismiss(Object data);
    }

    /**
     * This form resolves both strings from the context, uses the no_img drawable and has no
     * callback or data. The context must be non-null here, because getString runs before show
     * checks it.
     */
    public InfoDialog(Context context, int title, int subtitle) {
        show(context, context.getString(title), context.getString(subtitle), R.drawable.no_img, null, null);
    }

    public InfoDialog(Context context, String title, String subtitle, int imgId, DismissCallback callback, Object data) {
        show(context, title, subtitle, imgId, callback, data);
    }

    public final void show(final Context context, String title, String subtitle, int imgId, final DismissCallback callback, Object data) {
        this.callback = callback;
        this.data = data;
        if (context != null) {

            this.context = context;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Reads the data field when the cancel happens, so calling show again on this
                    // instance changes what is passed.
                    if (callback != null)
                        callback.onDismiss(InfoDialog.this.data);
                }
            });
            dialog.setContentView(R.layout.dialog_info);

            ImageView img = (ImageView) dialog.findViewById(R.id.img);
            img.setImageResource(imgId);
            TextView titleView = (TextView) dialog.findViewById(R.id.title);
            titleView.setText(title);

            MaterialButton okBtn = (MaterialButton) dialog.findViewById(R.id.okBtn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null)
                        callback.onDismiss(InfoDialog.this.data);
                    // Any exception from dismissing is ignored. Afterwards the context and dialog
                    // fields are cleared, so this instance no longer holds them.
                    try {
                        if (dialog != null) dialog.dismiss();
                        InfoDialog.this.context = null;
                        dialog = null;
                    } catch (Exception e) {
                    }
                }
            });
            TextView subTitleView = (TextView) dialog.findViewById(R.id.subtitle);
            // A null subtitle hides the view entirely, while an empty string leaves it visible.
            if (subtitle == null)
                subTitleView.setVisibility(View.GONE);
            else subTitleView.setText(subtitle);
        }
    }
}
