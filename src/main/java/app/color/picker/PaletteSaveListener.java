/*
 * Saves the palette through PaletteStore.addPalette whatever menu item is chosen.
 * ColorPagerCallback then reloads the user palette page if the save succeeds.
 */
package app.color.picker;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import app.template.model.Palette;

public class PaletteSaveListener implements MaterialDialog.ListCallback {

    public final ColorPagerAdapter pagerAdapter;
    public final Palette palette;

    public PaletteSaveListener(ColorPagerAdapter pagerAdapter, Palette palette) {
        this.pagerAdapter = pagerAdapter;
        this.palette = palette;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        // The chosen item, its view and its text are not read.
        pagerAdapter.paletteStore.addPalette(palette, new ColorPagerCallback(pagerAdapter));
    }

}
