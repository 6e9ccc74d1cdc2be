/*
 * Keeps one process-wide PaletteRepository that owns a PaletteStore, a cache helper and the last
 * palette list loaded, and parses palette JSON for callers. getInstance creates it on the first
 * call with the given Application and returns that same object afterwards, ignoring later
 * arguments. parsePalette and parsePalettes return null for null input or malformed JSON instead
 * of throwing.
 */
package app.design.repository;

import android.app.Application;

import app.ads.storage.DefaultStorageHelper;
import app.design.network.PaletteStore;
import app.template.model.Palette;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaletteRepository {
    public static PaletteRepository instance;

    public PaletteStore store;
    public Application application;
    public DefaultStorageHelper cache;
    /**
     * Stays null until PaletteListCallback stores a successful load, so readers must handle null.
     */
    public List<Palette> palettes = null;

    /**
     * Constructor.
     */
    public PaletteRepository(Application application) {
        cache = new DefaultStorageHelper();
        this.application = application;
        store = new PaletteStore(application);
    }

    public static PaletteRepository getInstance(Application application) {
        if (instance == null) instance = new PaletteRepository(application);
        return instance;
    }

    /**
     * Parse a palette from a json string.
     */
    public Palette parsePalette(String data) {
        if (data == null) return null;
        try {
            Palette palette = new Palette();
            palette.parseFromJson(new JSONObject(data));
            return palette;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parse an array of palettes from a json string.
     */
    public List<Palette> parsePalettes(String data) {
        if (data == null) return null;
        try {
            JSONArray array = new JSONArray(data);
            // An empty array yields an empty list, not null, so null always means missing or
            // unparseable data.
            List<Palette> palettes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Palette palette = new Palette();
                palette.parseFromJson((JSONObject) array.get(i));
                palettes.add(palette);
            }
            return palettes;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
