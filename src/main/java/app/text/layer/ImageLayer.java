/*
 * Holds one image slot of a Lottie composition, named by assetKey, with its flip, brightness,
 * contrast, saturation, rotation, scale and filter settings. parseJson fills the key and the
 * settings. applyTo keeps the drawable and reads the slot size from the composition. setAsset then
 * pushes the processed full bitmap into that drawable through setBitmap, so applyTo has to run
 * before setAsset or setBitmap.
 */
package app.text.layer;

import android.graphics.Bitmap;
import android.util.Log;

import app.ads.ImageProcessor;
import app.common.json.JsonUtils;

import app.legend.textanimation.R;

import app.template.model.AssetThumbnail;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageLayer extends Layer {

    /**
     * These are parallel arrays with five entries. Index i gives the default, the bounds and the
     * unit label of one setting: index 0 runs from -180 to 180 in degrees, and index 1 from 1 to
     * 1000 in percent.
     */
    public static final int[] defaultValues = {0, 100, 50, 0, 50};
    public static final int[] maxValues = {180, 1000, 100, 100, 100};
    public static final int[] minValues = {-180, 1, 0, -100, 0};
    public static final int[] labelIds = {R.string.degrees, R.string.percent, R.string.blank, R.string.blank, R.string.blank};


    public int brightness = 0;
    public int contrast = 50;
    public int filter = 0;
    public boolean flipHorizontal = false;
    public boolean flipVertical = false;
    public int width = 400;
    public int height = 400;
    public int rotation = 0;
    public int saturation = 50;
    public float scale = 1.0f;

    public static Bitmap placeholderBitmap;
    public static Bitmap fallbackBitmap;

    public AssetThumbnail asset;

    public LottieDrawable drawable;
    public String assetKey;
    public String assetUuid;
    public Bitmap cachedDefaultBitmap;
    public Bitmap bitmap;


    public void setAsset(AssetThumbnail asset) {
        this.asset = asset;
        this.assetUuid = asset.uuid;
        if (asset.fullBitmap != null) {
            setBitmap((new ImageProcessor(asset.fullBitmap)).process(this));
        }
    }

    @Override
    public void applyTo(LottieDrawable panel, LottieComposition composition) {
        drawable = panel;
        // The image asset is looked up by assetKey. If the key is absent, width and height keep
        // their current values, 400 by default.
        LottieImageAsset imageAsset = composition.getImages().get(assetKey);
        if (imageAsset != null) {
            width = imageAsset.getHeight();
            height = imageAsset.getWidth();
        }
    }

    /**
     * The bitmap field is updated even when the drawable cannot take it (no View callback). A
     * null bitmap clears the entry's image instead of replacing it. The drawable redraws itself.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.drawable.updateBitmap(this.assetKey, bitmap);
    }

    public Bitmap getDefaultBitmap() {
        if (cachedDefaultBitmap == null) {
            try {
                // The result is scaled once and cached, and placeholderBitmap must already be set.
                // On OutOfMemoryError the method returns null and tries again on the next call.
                cachedDefaultBitmap = Bitmap.createScaledBitmap(placeholderBitmap, height, width, false);
            } catch (OutOfMemoryError error) {
                Log.e("memory", "low memory while loading getDefaultImg images");
            }
        }
        return cachedDefaultBitmap;
    }

    public void parseJson(JSONObject jsonObject) {
        // Only keys present in the object overwrite the defaults. If a read throws JSONException,
        // the fields read before it keep their new values and the rest stay unchanged.
        try {
            assetKey = JsonUtils.getString(jsonObject, "key");
            if (jsonObject.has("flip_v")) {
                flipVertical = JsonUtils.getBoolean(jsonObject, "flip_v");
            }
            if (jsonObject.has("flip_h")) {
                flipHorizontal = JsonUtils.getBoolean(jsonObject, "flip_h");
            }
            if (jsonObject.has("bri")) {
                brightness = JsonUtils.getInt(jsonObject, "bri");
            }

            if (jsonObject.has("con")) {
                contrast = JsonUtils.getInt(jsonObject, "con");
            }

            if (jsonObject.has("sat")) {
                saturation = JsonUtils.getInt(jsonObject, "sat");
            }

            if (jsonObject.has("rot")) {
                rotation = JsonUtils.getInt(jsonObject, "rot");
            }

            if (jsonObject.has("scl")) {
                scale = (float) JsonUtils.getDouble(jsonObject, "scl");
            }

            if (jsonObject.has("filter")) {
                filter = JsonUtils.getInt(jsonObject, "filter");
            }

            if (jsonObject.has("asset_uuid")) {
                assetUuid = JsonUtils.getString(jsonObject, "asset_uuid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getKeyHash() {
        // Keeps the low 16 bits of the key's hash, so the result lies between 0 and 65535 and two
        // keys can share a value.
        return assetKey.hashCode() & 0xffff;
    }

    public Bitmap getBitmap() {
        // Without an asset the placeholder is returned. With one, the asset's full bitmap is
        // returned, and that may be null.
        if (asset == null) {
            return getDefaultBitmap();
        }

        return asset.fullBitmap;
    }

    public boolean hasAsset() {
        return asset != null;
    }
}
