package app.editor.touch;

/**
 * Receives the drag and swipe results of ItemTouchCallback, in adapter positions.
 */
public interface SwipeActionTarget {
    boolean onItemMove(int from, int to);

    void onItemDismiss(int position);
}
