// Stand-in for FlowingDrawer's FlowingMenuLayout: the frame holding the drawer's menu.
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FlowingMenuLayout extends FrameLayout {
    public FlowingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
