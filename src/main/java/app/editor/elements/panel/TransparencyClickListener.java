/*
 * Opens a transparency slider with a range of 0 to 100 for the surface's selected element by
 * pushing a SliderPanel onto the editor layout's screen stack. Nothing happens when no element is
 * selected, or when the top of the stack is already a SliderPanel, so repeated taps do not stack
 * sliders.
 */
package app.editor.elements.panel;

import android.view.View;

import app.editor.start.picker.ColorIndexListener;
import app.color.picker.SliderPanel;
import app.template.model.DesignElement;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.EditActivity_new;
import app.legend.textanimation.ui.editScreen.editor.EditorLayout;

public class TransparencyClickListener implements View.OnClickListener {

    public final EditActivity_new activity;

    public TransparencyClickListener(EditActivity_new activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EditorLayout editorLayout = activity.editorLayout;
        DesignElement element = activity.animationSurface.getSelectedElement();

        if (element != null) {
            // a slider panel is already on top of the stack
            if (!editorLayout.isStackEmpty()) {
                // Only the topmost screen is checked; a SliderPanel deeper in the stack does not
                // block a new one.
                if (editorLayout.stack.get(editorLayout.stack.size() - 1) != null
                        && editorLayout.stack.get(editorLayout.stack.size() - 1) instanceof SliderPanel) {
                    return;
                }
            }

            // show transparency panel
            editorLayout.pushScreen(
                    new SliderPanel(new ColorIndexListener(editorLayout, element),
                            element.transparency, R.string.transparency, 0, 100, R.string.percent, 100));
        }
    }
}
