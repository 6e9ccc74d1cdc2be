package app.editor.touch;

/**
 * Has no methods. ItemTouchCallback only stores an instance of it.
 */
public interface SwipeActionTarget {
}
