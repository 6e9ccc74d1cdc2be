/*
 * Implemented by row holders so ItemTouchCallback can reset them after a touch gesture.
 */
package app.editor.touch;

public interface ClearableHolder {
    void clearView();

    void onSelected();
}
