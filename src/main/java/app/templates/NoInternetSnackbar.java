package app.templates;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.legend.textanimation.R;

import b.g.b.b.z.o;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

/**
 * Wraps an indefinite-length snackbar that reports no connection. Callers show it through the
 * public snackbar field.
 */
public class NoInternetSnackbar {
    public Snackbar snackbar;
    public View anchorView;
    public Context context;
    public NoInternetSnackbar(Context _ctx, View _anchorView) {
        anchorView = _anchorView;
        context = _ctx;

        int[] attrs = Snackbar.w;
        Snackbar bar = Snackbar.k(
                anchorView,
                anchorView.getResources().getText(R.string.error_no_internet),
                Snackbar.LENGTH_INDEFINITE
        );
        // This reads the snackbar field, not bar. The field is assigned at the end of the
        // constructor, before any click can reach this listener.
        View.OnClickListener hideListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.b(3);
            }
        };
        // Shows a "hide" action that dismisses the snackbar
        CharSequence actionText = bar.b_4.getText(R.string.hide);
        TextView actionView = ((SnackbarContentLayout) bar.c.getChildAt(0)).getActionView();
        // If the hide string is empty, the action view stays gone and has no click listener.
        if (!TextUtils.isEmpty(actionText)) {
            bar.u = true;
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(actionText);
            actionView.setOnClickListener(new o(bar, hideListener));
        } else {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
            bar.u = false;
        }
        snackbar = bar;
    }
}
