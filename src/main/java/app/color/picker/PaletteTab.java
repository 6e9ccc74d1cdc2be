package app.color.picker;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.legend.textanimation.ui.editScreen.EditActivity_new;
import app.legend.textanimation.ui.editScreen.editor.EditorLayout;

import java.util.ArrayList;

/**
 * Base for editor tabs. Subclasses override createView, whose default returns no view.
 */
public class PaletteTab {

    public static interface TabListener { }

    public FragmentActivity host; // the activity this tab is associated with
    public TabListener listener; // the callback for the particular implementation of PaletteTab, if required
    public boolean fullscreen = false;

    public PaletteTab() {
    }

    /**
     * Must run before createView, because subclasses inflate their layouts from host.
     */
    public void attach(FragmentActivity host, TabListener listener) {
        this.listener = listener;
        this.host = host;
    }

    public View createView() {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * listener must be an EditorLayout.PanelListener. Pops the top of the editor's screen stack and
     * does nothing when the stack is empty.
     */
    public void removeLastState() {
        EditorLayout.PanelListener edListener = (EditorLayout.PanelListener) listener;

        if (edListener.editorLayout.stack.size() > 0) {
            ArrayList<PaletteTab> screenStack = edListener.editorLayout.stack;
            screenStack.remove(screenStack.size() - 1);
        }
    }

    public boolean handlesBack() {
        return true;
    }

    /**
     * When the stack is not empty, hides the panel and shows the canvas, timeline and main controls again. It then
     * switches the editor to mode 2.
     */
    public void onBack() {
        EditorLayout.PanelListener edListener = (EditorLayout.PanelListener) listener;
        Log.v("screensize", "onBack");

        if (!edListener.editorLayout.isStackEmpty()) {
            EditActivity_new.EditorListener callback = (EditActivity_new.EditorListener) edListener.editorLayout.callback;
            callback.outer.elementsPanel.hide();

            callback.outer.restoreSurfaceLayout(); // a fullscreen panel gave the surface its space
            callback.outer.homeGroup.setVisibility(View.VISIBLE);
            callback.outer.editorLayout.setVisibility(View.GONE);
            callback.outer.editorMode = 2;
            callback.outer.updateEditorButtons();
        }
    }

    public void onWindowChanged(int windowWidth, int windowHeight) {

    }

}
