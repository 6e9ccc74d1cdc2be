/*
 * Holds the editing activity and forwards each click straight to its showExportPanel method, doing
 * no work of its own.
 */
package app.editor.elements.panel;

import android.view.View;

import app.legend.textanimation.ui.editScreen.EditActivity_new;

/**
 * Save button: opens the activity's export panel.
 */
public class EditActivityClickListener implements View.OnClickListener {

    public final EditActivity_new activity;

    public EditActivityClickListener(EditActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showExportPanel();
    }
}
