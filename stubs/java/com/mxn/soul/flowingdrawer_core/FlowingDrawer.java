// Stand-in for FlowingDrawer (com.mxn.soul:flowingdrawer-core, not served): a DrawerLayout whose
// menu is the FlowingMenuLayout child (layout_gravity start), opened and closed from code or by a swipe.
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class FlowingDrawer extends DrawerLayout {
    public static final int TOUCH_MODE_NONE = 0, TOUCH_MODE_BEZEL = 1, TOUCH_MODE_FULLSCREEN = 2;
    private boolean menuOpen;

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            public void onDrawerOpened(View drawerView) {
                menuOpen = true;
            }

            public void onDrawerClosed(View drawerView) {
                menuOpen = false;
            }
        });
    }

    /** None locks the menu shut; bezel and fullscreen both let a swipe from the edge open it. */
    public void setTouchMode(int mode) {
        setDrawerLockMode(mode == TOUCH_MODE_NONE ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED);
    }

    public void openMenu(boolean animate) {
        menuOpen = true;
        openDrawer(GravityCompat.START, animate);
    }

    public void closeMenu(boolean animate) {
        menuOpen = false;
        closeDrawer(GravityCompat.START, animate);
    }

    /** Closes the menu when it is open or opening, opens it when it is closed or closing. */
    public void toggleMenu(boolean animate) {
        if (menuOpen) {
            closeMenu(animate);
        } else {
            openMenu(animate);
        }
    }
}
