package app.design.network;

import android.content.Context;

import app.ads.PaletteUtils;
import app.common.callbacks.ResultListener;
import app.template.model.Palette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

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
        // The id is the highest stored id plus one (1 for a missing or empty list), so a palette
        // added after a delete never gets the id of one still stored.
        List<String> palettes = PaletteUtils.loadList(context,"my_palettes");
        long maxId = 0;
        for (int i = 0; palettes != null && i < palettes.size(); i++) {
            try {
                maxId = Math.max(maxId, new JSONObject(palettes.get(i)).getLong("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        palette.id = maxId + 1;
        if(palettes == null || palettes.size() == 0) {
            palettes = new ArrayList<>();
            palettes.add(palette.toJson().toString());
        }
        else
            palettes.add(palette.toJson().toString());
        // The whole list is saved back under the same key. The success callback receives the new id.
        PaletteUtils.saveList(context, "my_palettes", palettes);
        callback.onSuccess(palette.id);
        Map<String, String> data = new HashMap<>();
        data.put("add", palette.toJson().toString());
    }

}
