// Stand-in for material-intro-screen's SwipeableViewPager: a ViewPager that can't be swiped while the
// current slide can't move further.
package agency.tango.materialintroscreen.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import agency.tango.materialintroscreen.SlideFragment;

public class SwipeableViewPager extends ViewPager {
    public SwipeableViewPager(Context context) {
        super(context);
    }

    public void moveToNextPage() {
        setCurrentItem(getCurrentItem() + 1, true);
    }

    /**
     * Blocks swipes both ways in this stub; the library still lets the user swipe back.
     */
    private boolean swipeAllowed() {
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) getAdapter();
        return adapter.getCount() == 0 || ((SlideFragment) adapter.getItem(getCurrentItem())).canMoveFurther();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeAllowed() && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeAllowed() && super.onTouchEvent(ev);
    }
}
