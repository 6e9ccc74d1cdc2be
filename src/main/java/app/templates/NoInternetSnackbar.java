/*
 * Builds an indefinite snackbar on the anchor view, with the no-internet message and a hide
 * action, but does not show it; callers show it through the snackbar field.
 */
package app.templates;

import android.content.Context;
import android.view.View;

import app.legend.textanimation.R;

import com.google.android.material.snackbar.Snackbar;

public class NoInternetSnackbar {
    public Snackbar snackbar;
    public View anchorView;
    public Context context;
    public NoInternetSnackbar(Context context, View anchorView) {
        this.anchorView = anchorView;
        this.context = context;

        Snackbar bar = Snackbar.make(
                anchorView,
                anchorView.getResources().getText(R.string.error_no_internet),
                Snackbar.LENGTH_INDEFINITE
        );
        View.OnClickListener hideListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field, which is assigned below before any click can arrive, so the
                // action dismisses this same snackbar.
                snackbar.dismiss();
            }
        };
        // Shows a "hide" action that dismisses the snackbar
        bar.setAction(R.string.hide, hideListener);
        snackbar = bar;
    }
}
