package app.design.network;

import android.content.Context;

import app.ads.PaletteUtils;
import app.common.callbacks.ResultListener;
import app.template.model.Palette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Store service that uses local data.
 */

public class PaletteStore {

    public DesignApiClient service;
    public Context context;

    /**
     * Constructor.
     */
    public PaletteStore(Context context) {
        this.service = new DesignApiClient(context);
        this.context = context;
    }

    /**
     * Inserts the palette.
     */
    public void addPalette(Palette palette, ResultListener<Long> callback) {
        // The id is the stored count plus one. A missing or empty list gives 1, and three stored
        // palettes give 4.
        List<String> palettes = PaletteUtils.loadList(context,"my_palettes");
        palette.id = (palettes == null) || (palettes.size() == 0) ? 1 : palettes.size() + 1;
        if(palettes == null || palettes.size() == 0) {
            palettes = new ArrayList<>();
            palettes.add(palette.toJson().toString());
        }
        else
            palettes.add(palette.toJson().toString());
        // The whole list is saved back under the same key. The success callback always receives 0,
        // not the new id.
        PaletteUtils.saveList(context, "my_palettes", palettes);
        callback.onSuccess(0L);
        Map<String, String> data = new HashMap<>();
        data.put("add", palette.toJson().toString());
    }

}
