package app.color.picker;

import android.view.View;

import app.legend.textanimation.ui.editScreen.editor.EditorLayout;
import app.text.layer.TextBackground;

/**
 * Opens a picker that starts at outline.color. While type is 0 a click does nothing, which matches
 * refresh hiding this button in that state.
 */
public class OutlineColorClickListener implements View.OnClickListener {
    public final TextEditorWidget widget;

    public OutlineColorClickListener(TextEditorWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        TextBackground outline = this.widget.state.textBackground;
        // the color can only be picked when a background type other than none is set
        if (outline.type != 0) {
            ((EditorLayout.PanelListener) this.widget.listener).editorLayout.pushScreen(new ColorPickerPanel(new OutlineColorPickerListener(this), outline.color));
        }
    }
}
