package app.editor.elements.panel;

import android.view.View;

import app.legend.textanimation.ui.editScreen.StartingActivity;

public class DrawerToggleListener implements View.OnClickListener {
    public final StartingActivity activity;

    @Override
    public void onClick(View v) {
        // Only state values 8 and 6, or 0 and 1, lead to a call; any other value makes the click
        // do nothing.
        int i = activity.drawer.A;
        if (i == 8 || i == 6) {
            activity.drawer.o(true);
        } else if (i == 0 || i == 1) {
            activity.drawer.h(true);
        }
    }

    public DrawerToggleListener(StartingActivity editActivity) {
        this.activity = editActivity;
    }
}
