/*
 * Base type for layers applied to a Lottie drawable, with a factory that picks the subclass from
 * the JSON "type" field. A text type builds a TextLayer with its background style, a color type
 * builds a ColorLayer over a key path, and an image type builds an ImageLayer filled by its own
 * parseJson. Subclasses override applyTo to register their values on the drawable; the base
 * version throws a NullPointerException.
 */
package app.text.layer;

import android.graphics.Color;

import app.common.json.JsonUtils;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * generic layer with overridable object parsing and a drawable populator
 */
public class Layer {
    //parse layer from json object
    public static Layer fromJson(JSONObject object) {
        try {
            String type = JsonUtils.getString(object, "type");
            // A null or unknown type yields null, and so does a JSONException from any read.
            if (type == null) return null;

            Layer layer;
            if (type.equals("text")) {
                TextBackground style = new TextBackground();
                // The background style is read only when back_type is present, and then every
                // back_ field is required. Sizes are given in dp and scaled to pixels: a padding
                // of 8 at dpScale 2 becomes 16.
                if (object.has("back_type")) {
                    style.type = JsonUtils.getInt(object, "back_type");
                    style.color = Color.parseColor(JsonUtils.getString(object, "back_color"));
                    int strokeWidth = JsonUtils.getInt(object, "back_stroke_width");
                    style.strokeWidth = (int) (strokeWidth * Utils.dpScale());
                    int padding = JsonUtils.getInt(object, "back_padding");
                    style.padding = (int) (padding * Utils.dpScale());
                    int corner = JsonUtils.getInt(object, "back_corner");
                    style.corner = (int) (corner * Utils.dpScale());
                }
                String key = JsonUtils.getString(object, "key");
                String text = JsonUtils.getString(object, "text");
                // Colors are strings that Color.parseColor accepts, such as #RRGGBB or #AARRGGBB.
                int color = Color.parseColor(JsonUtils.getString(object, "color"));
                String font = JsonUtils.getString(object, "font");
                boolean bold = JsonUtils.getBoolean(object, "bold");
                boolean italic = JsonUtils.getBoolean(object, "italic");
                int size = JsonUtils.getInt(object, "size");
                return new TextLayer(key, text, color, font, bold, italic, size, style);
            } else if (type.equals("color")) {
                String[] keys = null;
                // key holds the path segments for the color layer. When it is absent or null, keys
                // stays null.
                if (object.has("key") && !object.isNull("key")) {
                    JSONArray jsonArray = object.getJSONArray("key");
                    keys = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        keys[i] = jsonArray.getString(i);
                    }
                }
                KeyPath keyPath = new KeyPath(keys);
                int color = Color.parseColor(JsonUtils.getString(object, "color"));
                return new ColorLayer(keyPath, color);
            } else if (type.equals("image")) {
                layer = new ImageLayer();
                ((ImageLayer) layer).parseJson(object);
                return layer;
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void applyTo(LottieDrawable panel, LottieComposition composition) {
        throw null;
    }
}
