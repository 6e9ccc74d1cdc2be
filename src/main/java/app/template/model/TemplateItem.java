package app.template.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cell of a category grid: the template's id and thumbnail path, or none.
 */
public class TemplateItem {

    public static class Summary {
        public long id;
        public String thumbnailPath;
    }

    public Summary template;

    public Summary getTemplate() {
        return template;
    }

    public void parseFromJson(JSONObject object) throws JSONException {
        if (object.isNull("template")) return;
        JSONObject data = object.getJSONObject("template");
        template = new Summary();
        template.id = data.getLong("id");
        template.thumbnailPath = data.getString("thumbnail_path");
    }
}
