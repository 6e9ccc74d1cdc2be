package app.editor.elements.panel;

import android.view.View;

import app.template.model.Template;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

import java.util.Collections;

public class MoveBackClickListener implements View.OnClickListener {
    public final EditActivity_new activity;

    public MoveBackClickListener(EditActivity_new activity) {
        this.activity = activity;
    }

    // move the first flagged element one position earlier in the list
    @Override
    public void onClick(View view) {
        Template project = activity.viewModel.project;
        // Only the first element with selected set moves. E.g. index 2 swaps with 1, and index 0
        // stays put.
        for (int i = 0; i < project.elements.size(); i++) {
            if (project.elements.get(i).selected) {
                // swap with prev
                if (i - 1 >= 0)
                    Collections.swap(project.elements, i, i - 1);
                break;
            }
        }
        // Cleared even when nothing was swapped.
        activity.viewModel.ready = false;
    }
}
