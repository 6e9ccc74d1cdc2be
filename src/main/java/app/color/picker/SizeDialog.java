package app.color.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.legend.textanimation.R;

import b.b.a.b_2;
import b.b.a.g_2;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Asks for a width and height in pixels-free integers. When it is built with a null context,
 * dialog stays null, so callers must not show it then.
 */
public class SizeDialog {

    public g_2 dialog;

    public TextInputLayout heightInput;

    public TextInputLayout widthInput;

    public interface SizeDialogListener {
        void onSizeEntered(int width, int height);
    }

    public SizeDialog(Context context, final SizeDialogListener listener, int initialWidth, int initialHeight) {
        if (context != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_size, null);

            g_2.a dialogBuilder = new g_2.a(context);
            dialogBuilder.J = ContextCompat.getColor(context, R.color.white);

            // set the custom view
            if (dialogBuilder.k != null) {
                throw new IllegalStateException("You cannot use customView() when you have content set.");
            }
            if (dialogBuilder.l != null) {
                throw new IllegalStateException("You cannot use customView() when you have items set.");
            }
            // A view can have only one parent, so it is detached from any previous one before the
            // builder takes it.
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            dialogBuilder.p = view;
            dialogBuilder.H = true;
            dialogBuilder.A = true;
            dialogBuilder.B = true;
            dialogBuilder.B = true;
            dialogBuilder.c(android.R.string.ok);

            dialogBuilder.v = new g_2.e_2() {
                @Override
                public void a(g_2 dialog, b_2 which) {
                    // Empty or non-numeric text makes parseInt throw. The exception is swallowed,
                    // so the listener is simply not called.
                    try {
                        int width = Integer.parseInt(widthInput.getEditText().getText().toString());
                        int height = Integer.parseInt(heightInput.getEditText().getText().toString());

                        if (listener != null) {
                            listener.onSizeEntered(width, height);
                        }
                    } catch (Exception e) {

                    }
                }
            };

            // The fields are looked up after the callback is created. This is fine because the
            // callback reads them only when OK is pressed.
            heightInput = (TextInputLayout) view.findViewById(R.id.height);
            // Both fields are prefilled with the current size, so pressing OK without edits
            // reports the same values back.
            heightInput.getEditText().setText("" + initialHeight);

            widthInput = (TextInputLayout) view.findViewById(R.id.width);
            widthInput.getEditText().setText("" + initialWidth);

            dialog = new g_2(dialogBuilder);


        }
    }
}
