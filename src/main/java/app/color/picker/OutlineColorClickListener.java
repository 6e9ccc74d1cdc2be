package app.color.picker;

import android.view.View;

import app.legend.textanimation.ui.editScreen.editor.EditorLayout$PanelListener;

/**
 * Opens a picker that starts at outline.a. While e is 0 a click does nothing, which matches
 * refresh hiding this button in that state.
 */
public class OutlineColorClickListener implements View.OnClickListener {
    public final TextEditorWidget widget;

    public OutlineColorClickListener(TextEditorWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        b.c.a.y outline = this.widget.state.textDocument;
        // the color can only be picked when a background type other than none is set
        if (outline.e != 0) {
            ((EditorLayout$PanelListener) this.widget.listener).owner.openPanel(new ColorPickerPanel(new OutlineColorPickerListener(this), outline.a));
        }
    }
}
