/*
 * Builds a cancelable dialog with width and height fields, prefilled from the given values, and an
 * OK button. On OK it parses both fields and hands the numbers to the listener. The dialog is only
 * built, not shown; callers show it through the public dialog field.
 */
package app.color.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.legend.textanimation.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.material.textfield.TextInputLayout;

public class SizeDialog {

    public MaterialDialog dialog;

    public TextInputLayout heightInput;

    public TextInputLayout widthInput;

    public interface SizeDialogListener {
        void onSizeEntered(int width, int height);
    }

    public SizeDialog(Context context, final SizeDialogListener listener, int initialWidth, int initialHeight) {
        // With a null context nothing is built, and dialog, heightInput and widthInput stay null.
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_size, null);

            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
            dialogBuilder.backgroundColor(ContextCompat.getColor(context, R.color.white));
            // set the custom view
            dialogBuilder.customView(view, true);
            dialogBuilder.cancelable(true);
            dialogBuilder.positiveText(android.R.string.ok);

            dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Both fields must parse as integers. Empty or non-numeric text throws, the
                    // exception is swallowed and the listener is not called. Zero and negative
                    // numbers parse and are passed on unchanged.
                    try {
                        int width = Integer.parseInt(widthInput.getEditText().getText().toString());
                        int height = Integer.parseInt(heightInput.getEditText().getText().toString());

                        if (listener != null) {
                            listener.onSizeEntered(width, height);
                        }
                    } catch (Exception e) {

                    }
                }
            });

            // These fields are assigned after onPositive is registered. That order works because
            // the callback reads them only when OK is tapped later.
            heightInput = view.findViewById(R.id.height);
            // Concatenating with an empty string turns the int into its decimal text.
            heightInput.getEditText().setText("" + initialHeight);

            widthInput = view.findViewById(R.id.width);
            widthInput.getEditText().setText("" + initialWidth);

            dialog = dialogBuilder.build();


        }
    }
}
