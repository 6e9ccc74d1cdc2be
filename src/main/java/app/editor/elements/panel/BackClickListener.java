/*
 * Forwards each click to the editing activity's onBackPressed, so the view acts like the system
 * back button.
 */
package app.editor.elements.panel;

import android.view.View;

import app.legend.textanimation.ui.editScreen.EditActivity_new;

public class BackClickListener implements View.OnClickListener {

    public final EditActivity_new activity;

    public BackClickListener(EditActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
