package app.color.picker;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.legend.textanimation.ui.editScreen.EditActivity_new;
import app.legend.textanimation.ui.editScreen.editor.EditorLayout;

import java.util.ArrayList;

/**
 * Base for editor tabs. Subclasses override createView, whose default returns no view.
 */
public class PaletteTab {

    public static interface TabListener { }

    public e.l.b.d_2 host; // the activity this tab is associated with
    public TabListener listener; // the callback for the particular implementation of PaletteTab, if required
    public boolean fullscreen = false;

    public PaletteTab() {
    }

    /**
     * Must run before createView, because subclasses inflate their layouts from host.
     */
    public void attach(e.l.b.d_2 host, TabListener listener) {
        this.listener = listener;
        this.host = host;
    }

    public View createView() {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * listener must be an EditorLayout.TabCallback. Pops the top of the editor's screen stack and
     * does nothing when the stack is empty.
     */
    public void removeLastState() {
        EditorLayout.TabCallback edListener = (EditorLayout.TabCallback) listener;

        if (edListener.this$0.screenStack.size() > 0) {
            ArrayList<PaletteTab> screenStack = edListener.this$0.screenStack;
            screenStack.remove(screenStack.size() - 1);
        }
    }

    public boolean handlesBack() {
        return true;
    }

    /**
     * When the stack is not empty, hides the panel and shows the main controls again. It then
     * switches the editor to mode 2.
     */
    public void onBack() {
        EditorLayout.TabCallback edListener = (EditorLayout.TabCallback) listener;
        Log.v("screensize", "onBack");

        if (!edListener.this$0.isStackEmpty()) {
            EditActivity_new.EditorCallback callback = (EditActivity_new.EditorCallback) edListener.this$0.callback;
            callback.this$0.panel.hide();

            callback.this$0.mainControls.setVisibility(View.VISIBLE);
            callback.this$0.rowOptions.setVisibility(View.GONE);
            callback.this$0.editMode = 2;
            callback.this$0.updateMode();
        }
    }

    public void onWindowChanged(int windowWidth, int windowHeight) {

    }

}
