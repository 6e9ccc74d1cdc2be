/*
 * Turns RecyclerView scroll events into snap-position changes. Depending on event, either every
 * scroll step or the switch to idle runs notifySnapPosition. That method asks the SnapHelper for
 * the snapped view, maps it to an adapter position, and calls back only when the position differs
 * from the last one reported.
 */
package app.text.anim.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Tells its callback which item the snap helper rests on, on every scroll step or only once the
 * list comes to rest.
 */
public class ScrollObserver extends RecyclerView.OnScrollListener {

    public enum ScrollEvent { NOTIFY_ON_SCROLL, NOTIFY_ON_SCROLL_STATE_IDLE }

    public interface ScrollCallback {
        void onSnapPositionChange(int position);
    }

    public final SnapHelper snapHelper;
    public final ScrollEvent event;
    public final ScrollCallback callback;
    /**
     * Last position reported. Starting at NO_POSITION means the first valid snap is always
     * reported.
     */
    public int snapPosition = RecyclerView.NO_POSITION;

    public ScrollObserver(SnapHelper snapHelper, ScrollEvent event, ScrollCallback callback) {
        this.snapHelper = snapHelper;
        this.event = event;
        this.callback = callback;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (event == ScrollEvent.NOTIFY_ON_SCROLL) {
            notifySnapPosition(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (event == ScrollEvent.NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifySnapPosition(recyclerView);
        }
    }

    public void notifySnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View snapView = layoutManager == null ? null : snapHelper.findSnapView(layoutManager);
        int position = snapView == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(snapView);
        // A missing layout manager or snap view gives NO_POSITION, which is never reported.
        // Repeated steps that stay on the same item, such as 3 then 3, fire the callback only
        // once.
        if (position != RecyclerView.NO_POSITION && position != snapPosition) {
            snapPosition = position;
            callback.onSnapPositionChange(position);
        }
    }
}
