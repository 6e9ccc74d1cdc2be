/*
 * A ViewPager subclass that only forwards the layout-inflation constructor and adds no behavior.
 */
package app.legend.textanimation.helpers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {
    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
