package app.editor.elements.panel;

import android.view.View;

import app.legend.textanimation.ui.editScreen.StartingActivity;

public class DrawerToggleListener implements View.OnClickListener {
    public final StartingActivity activity;

    @Override
    public void onClick(View v) {
        // Closes the menu when it is open or opening, opens it when it is closed or closing.
        activity.drawer.toggleMenu(true);
    }

    public DrawerToggleListener(StartingActivity activity) {
        this.activity = activity;
    }
}
