/*
 * Deletes flagged elements from the view model's project and then clears the view model's ready
 * flag.
 */
package app.editor.elements.panel;

import android.view.View;

import app.template.model.Template;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

/**
 * Removes elements whose selected flag is set, then asks the surface to reset its elements.
 */
public class DeleteSelectedClickListener implements View.OnClickListener {
    public final EditActivity_new activity;

    public DeleteSelectedClickListener(EditActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Template project = activity.viewModel.project;
        for (int i = 0; i < project.elements.size(); i++) {
            if (project.elements.get(i).selected) {
                // Decrementing i after the removal makes the next pass recheck the same index,
                // which now holds the following element. For example, with flags at indexes 1 and
                // 2, both elements are removed.
                project.elements.remove(i--);
            }
        }
        activity.animationSurface.resetElements();
        activity.viewModel.ready = false;
    }
}
