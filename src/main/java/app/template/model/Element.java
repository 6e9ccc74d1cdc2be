/*
 * Reads one template category from JSON: the required title string and the templates array, with
 * each entry parsed by TemplateItem into the grid's list.
 */
package app.template.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A template category: the tab title and the templates of its grid.
 */
public class Element {

    public String title;
    public List<TemplateItem> templates = new ArrayList<>();

    /**
     * Throws JSONException when title or templates is absent. Items are appended in array order to
     * whatever the list already holds.
     */
    public void parseFromJson(JSONObject object) throws JSONException {
        title = object.getString("title");
        JSONArray array = object.getJSONArray("templates");
        for (int i = 0; i < array.length(); i++) {
            TemplateItem item = new TemplateItem();
            item.parseFromJson(array.getJSONObject(i));
            templates.add(item);
        }
    }
}
