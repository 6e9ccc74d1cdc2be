package app.editview.listeners;

import android.view.View;

import app.legend.textanimation.helpers.PlusMinusEditview;

/**
 * Typed text is read only while the field has focus; when it loses focus the value is shown again
 * with its unit, as the buttons show it.
 */
public class PlusMinusFocusListener implements View.OnFocusChangeListener {

    public final PlusMinusEditview view;

    public PlusMinusFocusListener(PlusMinusEditview view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            view.setText(view.value + "s");
        }
    }
}
