/*
 * Holds a whole design: canvas size, frame rate, duration, the placed elements, an optional
 * background element and the image assets keyed by uuid. Callers parse it from JSON and call
 * bindAssets to link image layers to their assets. prepare then builds every animation, and
 * setViewScale sizes the elements and background for the view. Frames and milliseconds are
 * converted with the template's fps.
 */
package app.template.model;

import android.content.Context;
import android.graphics.Point;

import app.ads.DesignPresets;
import app.common.json.JsonUtils;
import app.text.layer.ImageLayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Template {

    public long templateId;
    public HashMap<String, AssetThumbnail> assets = new HashMap<String, AssetThumbnail>();
    public Viewport background = new Viewport();
    public int durationSec = 4;
    public ArrayList<DesignElement> elements = new ArrayList<>();
    public int fps = 24;
    public int height = 1080;
    public int width = 1080;
    public int sizeIndex = 1;
    public String previewUrl;
    public boolean prepared = false;
    /**
     * Computed once from the defaults, 4 s at 24 fps = 96 frames. setDuration recomputes it.
     */
    public int durationFrames = durationSec*fps;
    public float viewScaleX, viewScaleY;
    public boolean cancelled = false;

    public void setViewScale(float scaleX, float scaleY) {
        viewScaleX = scaleX;
        viewScaleY = scaleY;

        // Elements get the view scale as their canvas scale. The background is instead fitted to
        // the template's width and height.
        if (elements != null) {
            for (int i=0; i<elements.size(); i++) {
                elements.get(i).setCanvasScale(scaleX, scaleY);
            }
        }
        if (hasBackground()) {
            background.width = width;
            background.height = height;
            background.scaleX = scaleX;
            background.scaleY = scaleY;

            if (background.background != null) {
                background.background.fitToView(scaleX, scaleY, width, height);
            }
        }
    }

    public void bindAssets() {
        for (int i=0; i<elements.size(); i++) {
            DesignElement element = elements.get(i);
            if (element.properties == null) continue;

            for(int k=0; k<element.properties.length; k++) {
                if (element.properties[k] instanceof  ImageLayer) {
                    ImageLayer property = (ImageLayer) element.properties[k];

                    // Layers whose uuid has no matching asset keep whatever asset they had.
                    if (property.assetUuid != null && assets.containsKey(property.assetUuid)) {
                        property.setAsset(assets.get(property.assetUuid));
                    }
                }
            }
        }
    }

    public void prepare(Context context) {
        for (int i=0; i<elements.size(); i++) {

            // Checked before each element, so a cancelled template stops early and is never marked
            // prepared.
            if (cancelled) return;

            elements.get(i).loadAnimation(context);
        }

        if (hasBackground()) {
            DesignElement backgroundElement = background.background;
            if (backgroundElement != null) {
                backgroundElement.loadAnimation(context);
            }
        }
        prepared = true;
    }

    public void parseFromJson(JSONObject json) {

        try {
            templateId = JsonUtils.getLong(json, "id");
            JsonUtils.getString(json,"name");
            previewUrl = JsonUtils.getString(json,"preview_img_url");
            sizeIndex = JsonUtils.getInt(json,"size");

            JsonUtils.getBoolean(json,"premium");

            // Size 0 reads a custom size; other sizes come from the preset tables.
            if (sizeIndex == 0) {
                width = JsonUtils.getInt(json,"custom_width");
                height = JsonUtils.getInt(json,"custom_height");
            } else {
                Point size = getSizePoint(sizeIndex);
                width = size.x;
                height = size.y;
            }

            // fps is read before setDuration because durationFrames is duration times fps.
            fps = JsonUtils.getInt(json,"fps");
            setDuration(JsonUtils.getInt(json,"duration_sec"));

            JsonUtils.getString(json,"share_url");

            if (json.has("design_elements")) {
                JSONArray elementsJson  = (JSONArray)json.get("design_elements");
                for(int i=0; i<elementsJson.length(); i++) {
                    DesignElement element = new DesignElement();
                    element.parseFromJson(elementsJson.getJSONObject(i));
                    elements.add(element);
                }
            }

            if (json.has("background")) {
                BackgroundElement backgroundElement = new BackgroundElement();
                backgroundElement.parseFromJson(json.getJSONObject("background"));
                background.background = backgroundElement;
            }

            if (json.has("assets")) {
                JSONArray jsonAssets = (JSONArray)json.get("assets");
                for(int i=0; i<jsonAssets.length(); i++) {
                    AssetThumbnail asset = new AssetThumbnail();
                    JSONObject data = jsonAssets.getJSONObject(i);

                    try {
                        JsonUtils.getLong(data, "id");
                        asset.imageUrl = JsonUtils.getString(data, "url");
                        asset.uuid = JsonUtils.getString(data, "uuid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Assets are keyed by uuid, so a later asset with the same uuid replaces an
                    // earlier one.
                    assets.put(asset.uuid, asset);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Point getSizePoint(int type) {
        if (type == 0) {
            return null;
        }

        // Sizes start at 1, so size 1 reads preset index 0.
        int index = type - 1;
        return new Point(DesignPresets.designWidths[index], DesignPresets.designHeights[index]);
    }

    public int getDurationMs() {
        // Example: 96 frames at 24 fps gives 4000 ms.
        return (int)((durationFrames * 1000f)/fps);
    }

    public int msToFrames(int ms) {
        // Example: 500 ms at 24 fps gives 12 frames; fractions are truncated.
        return (int)((ms / 1000f)*fps);
    }

    public void setDuration(int durationSec) {
        this.durationSec = durationSec;
        durationFrames = durationSec*fps;
    }

    public float getScaledHeight() {
        return height * viewScaleX;
    }

    public float getScaledWidth() {
        return width * viewScaleX;
    }

    public boolean hasBackground() {
        // True unless background is set to null, since the field starts with a Viewport.
        return background != null;
    }
}
