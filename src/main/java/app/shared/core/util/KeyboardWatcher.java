package app.shared.core.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches an activity's root view and tells its listener when the soft keyboard shows or hides
 * (the visible frame is more than 200 dp shorter than the root view).
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public static Map<ToggleListener, KeyboardWatcher> watchers = new HashMap<>();

    public ToggleListener listener;
    public View rootView;
    public Boolean shown;

    public interface ToggleListener {
        void onToggle(View rootView, boolean keyboardShown);
    }

    public KeyboardWatcher(Activity activity, ToggleListener listener) {
        this.listener = listener;
        rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        boolean keyboardShown = rootView.getRootView().getHeight() - frame.height()
                > 200 * rootView.getResources().getDisplayMetrics().density;
        if (listener != null && !Boolean.valueOf(keyboardShown).equals(shown)) {
            shown = keyboardShown;
            listener.onToggle(rootView, keyboardShown);
        }
    }
}
