package app.legend.textanimation.helpers;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothLayoutManager extends LinearLayoutManager {
    /**
     * Shared by every instance because it is static and mutable, so changing it alters all scroll
     * speeds.
     */
    public static float MILLISECONDS_PER_INCH = 25f;

    public SmoothLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SmoothLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);

    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            // Returns the vector between current scroll position and target child view.
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                /*
                 * We use it to determine direction of scroll
                 */
                return SmoothLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPref) {
                // We want to position the target child in the middle of the RecyclerView

                // Find the midpoint between start of RecyclerView and end
                int midRv = (boxEnd - boxStart) / 2;

                // Find midpoint of the target child
                int midChild = (viewEnd - viewStart) / 2;

                // Returns the offset that moves the child's centre onto the box's centre, and
                // snapPref is ignored. For example, with box 0..1000 and child 100..300: 0 + 500 -
                // (100 + 100) = 300.
                return boxStart + midRv - (viewStart + midChild);
            }

            @Override
            public int getHorizontalSnapPreference() {
                return SNAP_TO_ANY;
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Scales with screen density. For example, 25 / 480 dpi ≈ 0.052 is returned.
                return SmoothLayoutManager.MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        super.scrollToPositionWithOffset(position, offset);
    }


}
