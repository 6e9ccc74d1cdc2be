/*
 * Handles the menu for a user palette. Item 0 opens PaletteActivity for a result, with the palette
 * passed as a JSON string extra. Item 1 deletes the palette: it reads the "my_palettes" string
 * list, parses each entry, removes the stored string of any entry whose id matches, saves the list
 * and reloads the user page.
 */
package app.color.picker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.legend.textanimation.ui.paletteCreator.PaletteActivity;

import app.ads.PaletteUtils;
import app.design.repository.PaletteRepository;
import app.template.model.Palette;
import app.design.network.PaletteStore;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

public class PaletteMenuListener implements MaterialDialog.ListCallback {

    public final ColorPagerAdapter pagerAdapter;
    public final Palette palette;

    public PaletteMenuListener(ColorPagerAdapter pagerAdapter, Palette palette) {
        this.pagerAdapter = pagerAdapter;
        this.palette = palette;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        if (which == 0) {
            Activity activity = pagerAdapter.activity;
            Intent intent = new Intent(activity, PaletteActivity.class);
            intent.putExtra("palette", palette.toJson().toString());
            activity.startActivityForResult(intent, PaletteActivity.REQUEST_CODE);
        } else if (which == 1) {
            long id = palette.id;
            PaletteStore paletteStore = pagerAdapter.paletteStore;
            // The store's context must be an Activity for this cast to hold.
            PaletteRepository repository = PaletteRepository.getInstance(((Activity) paletteStore.context).getApplication());
            List list = PaletteUtils.loadList(paletteStore.context, "my_palettes");
            for (int i = 0; i < list.size(); i++) {
                Palette stored = repository.parsePalette((String) list.get(i));
                if (stored.id == id) {
                    // Removal is by string equality, so an entry is dropped only when
                    // toJson().toString() reproduces the stored text exactly.
                    list.remove(stored.toJson().toString());
                }
            }
            PaletteUtils.saveList(paletteStore.context, "my_palettes", list);
            // Re-reads the saved list so the page drops the deleted row.
            pagerAdapter.loadMyPalettes();
        }
    }

}
