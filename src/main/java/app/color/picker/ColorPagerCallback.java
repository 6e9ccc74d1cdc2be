/*
 * Reloads the user palette page when a palette save succeeds, and ignores failures.
 */
package app.color.picker;

import app.common.callbacks.ResultListener;

public class ColorPagerCallback implements ResultListener {

    public final ColorPagerAdapter pagerAdapter;

    public ColorPagerCallback(ColorPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onSuccess(Object result) {
        pagerAdapter.loadMyPalettes();
    }

    @Override
    public void onFailure(String message) {}

}
