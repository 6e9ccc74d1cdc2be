/*
 * Holds a five-slot palette and converts it to and from JSON. toJson writes each colour as an
 * #AARRGGBB string that readJson parses back with Color.parseColor, so a stored palette
 * round-trips.
 */
package app.template.model;

import android.graphics.Color;

import app.common.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A five-colour palette. id 0 means not stored in my palettes yet. JSON:
 * {"id": 1, "name": "Sunset", "colors": ["#FFFF5E3A", ...]} (a null entry is an empty slot).
 */
public class Palette {

    public long id;
    public String name;
    public Integer[] colors = new Integer[5];

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            JSONArray array = new JSONArray();
            for (Integer color : colors) {
                // %08X prints an int's two's-complement bits, so 0xFF336699 becomes "#FF336699"
                // with its alpha kept. A null slot is written as JSON null.
                array.put(color == null ? JSONObject.NULL : String.format("#%08X", color));
            }
            json.put("colors", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void readJson(JSONObject json) throws JSONException {
        id = JsonUtils.getLong(json, "id");
        name = JsonUtils.getString(json, "name");
        JSONArray array = json.getJSONArray("colors");
        // Reads at most five entries. A shorter array leaves the remaining slots as they were, and
        // extra entries are ignored.
        for (int i = 0; i < colors.length && i < array.length(); i++) {
            colors[i] = array.isNull(i) ? null : Color.parseColor(array.getString(i));
        }
    }

    public void parseFromJson(JSONObject json) throws JSONException {
        readJson(json);
    }
}
