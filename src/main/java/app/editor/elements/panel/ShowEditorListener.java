/*
 * Switches the editing screen from its home view to the settings panel. It hides the home group
 * and top scroll view, shows the panel, and syncs the panel's controls with the current project.
 * The size list scrolls to and highlights the project's sizeIndex, and the duration view is set to
 * durationSec.
 */
package app.editor.elements.panel;

import android.view.View;

import app.ui.watermark.SizeAdapter;
import app.ui.watermark.WatermarkController;
import app.template.model.Template;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

public class ShowEditorListener implements View.OnClickListener {
    public final EditActivity_new activity;

    public ShowEditorListener(EditActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.homeGroup.setVisibility(View.GONE);
        activity.topScrollView.setVisibility(View.GONE);
        WatermarkController controller = activity.settingsPanel;
        controller.rootLayout.setVisibility(View.VISIBLE);
        controller.sizeList.scrollToPosition(controller.editState.project.sizeIndex);
        SizeAdapter sizeAdapter = controller.sizeAdapter;
        sizeAdapter.selectedPosition = controller.editState.project.sizeIndex;
        sizeAdapter.notifyDataSetChanged();
        Template project = controller.editState.project;
        // Only when sizeIndex is 0 are the project's width and height copied into the adapter's
        // custom size fields.
        if (project.sizeIndex == 0) {
            controller.sizeAdapter.customWidth = project.width;
            controller.sizeAdapter.customHeight = project.height;
        }
        controller.durationView.setValue(project.durationSec);
    }
}
