/*
 * Keeps a stack of PaletteTab screens and shows the view of the top screen inside the holder
 * frame. pushScreen notifies the callback, attaches the screen with the host and the shared
 * screenListener, and then rebuilds the holder. popScreen first asks the top screen through
 * handlesBack whether it may be removed. Every notification casts callback to
 * EditActivity_new.EditorListener, so setCallback must receive that type before any screen is
 * pushed or popped. The host and loader fields are set from outside and are handed on to screens
 * and panels.
 */
package app.legend.textanimation.ui.editScreen.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.EditActivity_new;
import app.template.model.Viewport;
import app.editor.elements.panel.ExportManager;
import app.color.picker.EditorBackgroundPanel;
import app.color.picker.PaletteTab;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Holds a stack of editor screens and shows the topmost one in the screen holder.
 */
public class EditorLayout extends RelativeLayout {

    public ArrayList<PaletteTab> stack = new ArrayList<>();
    public FragmentActivity host;
    public EditorCallback callback;
    public ExportManager loader;
    public FrameLayout holder;

    public EditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, which is this layout, so the lookup
        // searches the children just inflated into it.
        View v = inflater.inflate(R.layout.editor_property_layout, this, true);
        this.holder = v.findViewById(R.id.screenHolder);
    }

    public boolean popScreen() {
        if (this.stack.size() != 0) {
            // A false result leaves the stack untouched and still returns true, so the back press
            // counts as consumed without removing the screen.
            if (!this.stack.get(this.stack.size() - 1).handlesBack()) {
                return true;
            }
            this.stack.remove(this.stack.size() - 1);
            // The new top screen's view goes into the holder before the callback hears about it.
            refreshTopScreen();
            if (this.stack.size() != 0) {
                ((EditActivity_new.EditorListener) this.callback).onScreenChanged(this.stack.get(this.stack.size() - 1));
                return true;
            }
        }
        ((EditActivity_new.EditorListener) this.callback).onScreenChanged(null);
        return false;
    }

    public void clearScreens() {
        for (int i = 0; i < this.stack.size(); i++) {
            // handlesBack runs on every screen, bottom to top, and its result is ignored. Because
            // refreshTopScreen does nothing on an empty stack, the holder keeps showing the last
            // view.
            this.stack.get(i).handlesBack();
        }
        this.stack.clear();
        refreshTopScreen();
    }

    public boolean isStackEmpty() {
        return this.stack.size() == 0;
    }

    public void showScreen(Viewport viewport) {
        // When the background panel is already on top, nothing happens. Otherwise any other
        // screens are cleared so the panel becomes the only entry.
        if (!(getCurrentScreen() instanceof EditorBackgroundPanel)) {
            if (!isStackEmpty()) {
                clearScreens();
            }
            pushScreen(new EditorBackgroundPanel(viewport, this.loader, new EditorBackgroundPanel.ChangeCallback() {
                @Override
                public void onChanged() {
                    EditActivity_new.EditorListener listener = (EditActivity_new.EditorListener) EditorLayout.this.callback;
                    listener.outer.propertyScrollView.setVisibility(View.INVISIBLE);
                    listener.outer.elementsBottomSheet.setVisibility(View.VISIBLE);
                    listener.outer.elementsPanel.loadCategory(5);
                }
            }));
        }
    }

    public void pushScreen(PaletteTab screenControl) {
        ((EditActivity_new.EditorListener) this.callback).onScreenChanged(screenControl);
        this.stack.add(screenControl);
        screenControl.attach(this.host, this.screenListener);
        refreshTopScreen();
    }


    public final void refreshTopScreen() {
        if (stack.size() != 0) {
            int size = stack.size();
            // The size is read before createView so the check below can detect a screen pushed
            // during createView.
            View v = stack.get(stack.size() - 1).createView();
            // A null view from the screen keeps the previous view in the holder, as does a screen
            // that pushed another one while building its view (that one is shown).
            if (v != null && size == stack.size()) {
                holder.removeAllViews();
                holder.addView(v);
            }
        }
    }


    public PaletteTab getCurrentScreen() {
        if (isStackEmpty()) return null;
        return stack.get(stack.size() - 1);
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (stack.size() != 0) {
            // The raw measure specs go to the top screen after this layout has measured itself.
            stack.get(stack.size() - 1).onWindowChanged(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setCallback(EditorCallback callback) {
        this.callback = callback;
    }

    /**
     * One listener instance is shared by every screen attached through pushScreen.
     */
    public PaletteTab.TabListener screenListener = new PanelListener();

    /**
     * The listener every screen gets: it gives the screen this layout.
     */
    public class PanelListener implements PaletteTab.TabListener {
        public EditorLayout editorLayout = EditorLayout.this;
    }

    public interface EditorCallback {
        void onScreenChanged(PaletteTab screen);
    }
}
