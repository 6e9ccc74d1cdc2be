package app.color.picker;

import android.view.View;

import app.template.model.Palette;

/**
 * Dialog listener that saves its palette whichever item was picked. On success the user palette
 * page is refreshed.
 */
public class PaletteSaveListener implements b.b.a.g_2.c {

    public final ColorPagerAdapter pagerAdapter;
    public final Palette palette;

    public PaletteSaveListener(ColorPagerAdapter pagerAdapter, Palette palette) {
        this.pagerAdapter = pagerAdapter;
        this.palette = palette;
    }

    @Override
    public void a(b.b.a.g_2 dialog, View view, int which, CharSequence text) {
        pagerAdapter.helper.savePalette(palette, new ColorPagerCallback(pagerAdapter));
    }

}
