/*
 * Forwards each click to the editing activity's animation surface and calls its resetZoom; no
 * other state is changed here.
 */
package app.editor.elements.panel;

import android.view.View;

import app.legend.textanimation.ui.editScreen.EditActivity_new;

public class PreviewPauseClickListener implements View.OnClickListener {
    public final EditActivity_new activity;

    public PreviewPauseClickListener(EditActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.animationSurface.resetZoom();
    }
}
