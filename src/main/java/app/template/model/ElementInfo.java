/*
 * Parses one element entry from the catalog JSON into the data a DesignElement needs to build its
 * animation. The Lottie animation is kept as a JSON string for LottieCompositionFactory, and
 * default_properties becomes the array of layers the element starts with. animationDrawable is not
 * parsed; DesignElement.loadAnimation fills it in later.
 */
package app.template.model;

import app.ads.DrawableCallbackHost;
import app.common.json.JsonUtils;
import app.text.layer.Layer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementInfo {

    public int category;
    public long elementId;
    public String elementJson;
    public String previewUrl;
    public String name;
    public DrawableCallbackHost animationDrawable;
    public Layer[] defaultProperties;

    public void parseFromJson(JSONObject data) {

        try {
            elementId =  JsonUtils.getLong(data,"id");
            previewUrl =  JsonUtils.getString(data,"preview_img_url");
            JsonUtils.getString(data,"keywords");
            this.name =  JsonUtils.getString(data,"name");
            category = JsonUtils.getInt(data,"category");
            // Null when the key is missing or JSON null; loadAnimation then catches the resulting
            // failure.
            elementJson = data.has("element") && !data.isNull("element") ? data.getJSONObject("element").toString() : null;
            JsonUtils.getBoolean(data,"draft");
            JsonUtils.getBoolean(data,"premium");
            JsonUtils.getBoolean(data,"new");

            // Without default properties the array stays null, so setProperties leaves the element
            // with no layers.
            if (data.has("default_properties") && !data.isNull("default_properties")) {
                JSONArray properties = data.getJSONArray("default_properties");

                defaultProperties = new Layer[properties.length()];

                for(int k=0; k<properties.length(); k++) {
                    defaultProperties[k] = Layer.fromJson(properties.getJSONObject(k));
                }
            }
        } catch (JSONException e) {
            // Parsing stops at the failing key; fields read before it keep their values.
            e.printStackTrace();
        }
    }
}
