package app.legend.textanimation.helpers;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import e.r.b.o;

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
        super(orientation, reverseLayout);

    }

    @Override
    public void Y0(RecyclerView recyclerView, RecyclerView.y state, int position) {
        o smoothScroller = new o(recyclerView.getContext()) {

            // Returns the vector between current scroll position and target child view.
            @Override
            public PointF a(int targetPosition) {
                /*
                 * We use it to determine direction of scroll
                 */
                return SmoothLayoutManager.this.a(targetPosition);
            }

            @Override
            public int e(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPref) {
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
            public int i() {
                return 0;
            }

            @Override
            public float f(DisplayMetrics displayMetrics) {
                // Scales with screen density. For example, 25 / 480 dpi ≈ 0.052 is returned.
                return SmoothLayoutManager.MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        smoothScroller.a_4 = position;
        Z0(smoothScroller);
    }

    @Override
    public void E1(int position, int offset) {
        super.E1(position, offset);
    }


}
