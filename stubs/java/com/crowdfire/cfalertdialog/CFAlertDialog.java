// Stand-in for Crowdfire's CFAlertDialog (not served): a dialog with title, message and coloured
// buttons, at the bottom of the screen in the BOTTOM_SHEET style; a button calls its listener.
package com.crowdfire.cfalertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CFAlertDialog extends AlertDialog {
    public enum CFAlertStyle { NOTIFICATION, ALERT, BOTTOM_SHEET }

    public enum CFAlertActionStyle { DEFAULT, NEGATIVE, POSITIVE }

    public enum CFAlertActionAlignment { START, END, CENTER, JUSTIFIED }

    protected CFAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CFAlertStyle style = CFAlertStyle.ALERT;
        private CharSequence title, message;
        private final List<Button> buttons = new ArrayList<>();
        private final List<DialogInterface.OnClickListener> listeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * actionStyle and alignment are ignored in this stub, every button getting an equal share
         * of one row; the library styles and places buttons by them.
         */
        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle actionStyle,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            Button button = new Button(context);
            button.setText(text);
            button.setTextColor(textColor);
            button.setBackgroundColor(backgroundColor);
            buttons.add(button);
            listeners.add(listener);
            return this;
        }

        public CFAlertDialog create() {
            final CFAlertDialog dialog = new CFAlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            LinearLayout bar = new LinearLayout(context);
            for (int i = 0; i < buttons.size(); i++) {
                final int which = i;
                buttons.get(i).setOnClickListener(v -> listeners.get(which).onClick(dialog, which));
                bar.addView(buttons.get(i), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            dialog.setView(bar);
            // NOTIFICATION shows centred like ALERT here; the library shows it at the top.
            if (style == CFAlertStyle.BOTTOM_SHEET) dialog.getWindow().setGravity(Gravity.BOTTOM);
            return dialog;
        }

        public CFAlertDialog show() {
            CFAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
