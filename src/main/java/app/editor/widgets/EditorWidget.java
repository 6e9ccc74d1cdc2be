/*
 * Base of the editor widgets: it holds the activity and listener, and subclasses override
 * createView and optionally onActivityResult. openEditor reaches the editor layout through the
 * listener's owner and pushes a panel onto it.
 */
package app.editor.widgets;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.color.picker.PaletteTab;
import app.color.picker.WidgetsPanel;
import app.legend.textanimation.ui.editScreen.editor.EditorLayout;

public class EditorWidget {
    public Activity activity;
    public EditorListener listener;

    public interface EditorListener {
    }

    /**
     * No-op by default; only ImageWidget overrides it to handle its picker result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Works only when listener is a WidgetsPanel.WidgetListener whose owner.listener is an
     * EditorLayout.PanelListener. Any other listener causes a ClassCastException.
     */
    public void openEditor(PaletteTab panel) {
        ((EditorLayout.PanelListener) ((WidgetsPanel.WidgetListener) this.listener).owner.listener).editorLayout.pushScreen(panel);
    }

    public View createView() {
        throw null;
    }

    public EditorWidget(Activity activity, EditorListener listener) {
        this.listener = listener;
        this.activity = activity;
    }
}
