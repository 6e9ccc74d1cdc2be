/*
 * Models one animated element on a design: its position, scale and rotation in design units, its
 * time window on the timeline, and a Lottie drawable held in info whose texts and images come from
 * the property layers. Construction or parsing sets the data, loadAnimation builds the composition
 * and drawable, and refresh pushes the properties through text, font and image delegates that read
 * the textLayers and imageLayers maps. Drawing code sizes the element with setCanvasScale and
 * setScale, places it through getOffsetX and getOffsetY, and picks its frame with seekTo. Editing
 * code uses hitTest and the handle and anchor geometry.
 */
package app.template.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.ads.DrawableCallbackHost;
import app.ads.PaletteUtils;
import app.common.callbacks.Consumer;
import app.common.json.JsonUtils;
import app.text.layer.ImageLayer;
import app.text.layer.Layer;
import app.text.layer.TextLayer;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignElement {

    /**
     * posX and posY are in design units. On the canvas they become posX*baseScale and
     * posY*baseScale.
     */
    public float posX, posY, rotation, scale, opacity;
    /**
     * baseScale is the canvas scale from setCanvasScale. The drawable's size factor is
     * baseScale*scale*scaleY.
     */
    public float baseScale, scaleBase, scaleY;
    public boolean moving, rotating, scaling, selected;
    /**
     * startsAt is the element's first frame on the timeline. The two clip offsets trim frames from
     * its start and end.
     */
    public int transparency, activeHandle, startsAt, startClipOffset, endClipOffset;
    public float anchorX, anchorY;
    public float shiftX, shiftY;
    public float rotationRadians;
    public float touchX, touchY;
    public HashMap<String, ImageLayer> imageLayers;
    public HashMap<String, TextLayer> textLayers;

    public Rect bounds;
    public ElementInfo info;
    public LottieComposition composition;
    public Layer[] properties;

    /**
     * Initialised before the constructor body runs, so this is 0 whatever rotation is set to
     * later.
     */
    public float initialRotation = rotation;

    public boolean isActiveAt(int frame) {
        // The window is inclusive. With startsAt 10, startClipOffset 5, max frame 60 and
        // endClipOffset 8, frames 15 to 62 are active. The single & evaluates both sides, so the
        // drawable must exist.
        return (startsAt + startClipOffset <= frame) & ((int)info.animationDrawable.getMaxFrame() + startsAt - endClipOffset >= frame);
    }

    public DesignElement() {
        rotation = 0;
        scale = 1;
        startClipOffset = 0;
        startsAt = 0;
        transparency = 100;
        scaleY = 1;
        baseScale = 1;
        posX = 0;
        posY = 0;
        opacity = 1.0f;
        moving = false;
        rotating = false;
        scaling = false;
        selected = false;
        imageLayers = new HashMap<>();
        textLayers = new HashMap<>();
    }

    public DesignElement(ElementInfo info) {
        // Calling this() first creates the layer maps before setProperties uses them. refresh
        // returns at once here because composition is still null.
        this();
        this.info = info;
        setProperties(info.defaultProperties);
    }

    public void parseFromJson(JSONObject data) {
        try {
            JsonUtils.getLong(data,"id");
            startsAt = JsonUtils.getInt(data,"starts_at");
            posX = JsonUtils.getInt(data,"x");
            posY = JsonUtils.getInt(data,"y");
            scale = (float)JsonUtils.getDouble(data,"scale");
            rotation = (float)JsonUtils.getDouble(data,"rotate");
            startClipOffset = JsonUtils.getInt(data,"start_clip_offset");
            endClipOffset = JsonUtils.getInt(data,"end_clip_offset");

            if (data.has("transparency")) {
                transparency = JsonUtils.getInt(data,"transparency");
            }
            // A nested element replaces info and applies its default properties.
            if (data.has("element")) {
                // wraps actual element info
                info = new ElementInfo();
                info.parseFromJson(data.getJSONObject("element"));
                setProperties(info.defaultProperties);
            }

            // Read after "element", so explicit properties replace the defaults. If a layer fails
            // to parse, the array is dropped and the defaults stay.
            if (data.has("properties")) {
                Layer[] properties;
                JSONArray propertiesJson = data.getJSONArray("properties");

                try {
                    properties = new Layer[propertiesJson.length()];

                    for(int k=0; k<propertiesJson.length(); k++) {
                        properties[k] = Layer.fromJson(propertiesJson.getJSONObject(k));
                    }
                    setProperties(properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            // A failure stops parsing at that key; fields read earlier keep their new values.
            e.printStackTrace();
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
        if (info.animationDrawable != null) {
            // Example: a 200x100 composition with baseScale 0.5, scale 2 and scaleY 1 is sized
            // 200x100.
            scaleDrawable((baseScale*scale)*scaleY);
        }
    }

    public void setCanvasScale(float scale, float scaleY) {
        this.baseScale = scale;
        this.scaleY = scaleY;
        if (info.animationDrawable != null) {
            // Keeps the element's own scale and recomputes the size with the new canvas factors.
            scaleDrawable((this.baseScale * this.scale) * scaleY);
        }
    }

    /**
     * The drawable is drawn at its bounds' size: the composition's size times the scale.
     */
    public void scaleDrawable(float drawableScale) {
        // Before loadAnimation there is no composition, so size changes are ignored until then.
        if (composition == null) return;
        Rect size = composition.getBounds();
        info.animationDrawable.setBounds(0, 0, (int) (size.width() * drawableScale), (int) (size.height() * drawableScale));
    }

    public Rect getBounds() {
        bounds = info.animationDrawable.getBounds();
        // The result is also kept in the bounds field, which getAnchorPoint reads.
        bounds.offsetTo((int)getOffsetX(), (int)getOffsetY());
        return bounds;
    }

    /**
     * Example: posX 100 at baseScale 0.5 is drawn at x 50.
     */
    public float getOffsetX() { return this.posX * this.baseScale; }
    public float getOffsetY() { return this.posY * this.baseScale; }

    public Point getCenter() {
        Rect bounds = getBounds();
        return new Point(bounds.centerX(), bounds.centerY());
    }

    public boolean hitTest(int x, int y) {
        Rect bounds = this.getBounds();
        boolean tapped = false;

        // Turns the tap by -rotation around the element centre so it can be tested against the
        // unrotated bounds. At rotation 90, a tap 10 pixels right of the centre maps to 10 pixels
        // above it.
        double angle = (-(this.rotation * Math.PI) / 180.0);
        double sin = (Math.sin(angle));
        double cos = (Math.cos(angle));

        PointF point = new PointF((float) x - bounds.centerX(), (float) y - bounds.centerY());

        // rotate tap point
        double rx = point.x;
        double ry = point.y;
        point.x = (float)((rx * cos) - (ry * sin));
        point.y = (float)((ry * cos) + (rx * sin));

        // move back around the element's center
        point.x = bounds.centerX() + point.x;
        point.y = bounds.centerY() + point.y;

        PointF finalPoint = new PointF(point.x, point.y);

        // All edges count as inside.
        if (finalPoint.x >= bounds.left && finalPoint.x <= bounds.right && finalPoint.y >= bounds.top && finalPoint.y <= bounds.bottom) {
            tapped = true;
        }
        return tapped;
    }

    public int getFrameCount() {
        // The max frame is truncated to an int.
        return  (int)info.animationDrawable.getMaxFrame();
    }

    public void loadAnimation(Context context) {
        try {
            String json = info.elementJson;
            String cacheKey = "" + info.elementId;
            // Parsed synchronously from the stored JSON, with the element id as Lottie's cache
            // key.
            composition = LottieCompositionFactory.fromJsonStringSync(json, cacheKey).getValue();

            info.animationDrawable = new DrawableCallbackHost(context);
            info.animationDrawable.setComposition(composition);
            // Sizes the new drawable now that composition is set.
            setScale(scale);
            // folder of the image assets referenced by the animation
            info.animationDrawable.setImagesAssetsFolder("images/");

            refresh();
            setupListeners();
            setupCallbacks();
        } catch (NullPointerException e) {
            // A null anywhere in these steps is only printed, which can leave the element without
            // a drawable or delegates.
            e.printStackTrace();
        }
    }

    public void refresh() {
        if (composition == null) {
            return;
        }
        if (properties != null) {
            // Each layer applies itself to the drawable first; after that the text delegate and
            // the font and image delegates are rebuilt from the current properties.
            for (int i = 0; i < properties.length; i++) {
                this.properties[i].applyTo(info.animationDrawable, composition);
            }
        }
        applyProperties();
        setupListeners();
        setupCallbacks();
    }

    public boolean seekTo(int frame) {
        // Returning false tells the caller the element is outside its window at this frame.
        if (!isActiveAt(frame)) {
            return false;
        }
        // Local frame is timeline frame minus startsAt: at startsAt 10, frame 25 shows local frame
        // 15. startClipOffset does not shift this; it only hides the early frames.
        info.animationDrawable.setFrame(frame - startsAt);
        return true;
    }

    public void setPosition(float x, float y) {
        // This is the inverse of getOffsetX: x 50 at baseScale 0.5 stores posX 100.
        this.posX = x / baseScale;
        this.posY = y / baseScale;
    }

    /**
     * Listeners are installed only when there is at least one property. A later TextLayer with the
     * same key replaces an earlier one in textLayers.
     */
    public final void setupListeners() {
        if (this.properties != null && this.properties.length > 0) {
            // The map is cleared first so layers that were removed are no longer served to
            // getText.
            textLayers.clear();

            for (int i=0; i<properties.length; i++) {
                if (properties[i] instanceof TextLayer) {
                    textLayers.put(((TextLayer) properties[i]).key, (TextLayer) properties[i]);
                }
            }
            // register the font delegate on the drawable
            info.animationDrawable.setFontAssetDelegate(new FontDelegate());
        }
    }

    public final void setupCallbacks() {
        if (this.properties != null && this.properties.length > 0) {
            // Keys are the layers' asset keys, which ImageDelegate matches against the Lottie
            // image asset id.
            imageLayers.clear();

            for (int i=0; i<properties.length; i++) {
                if (properties[i] instanceof ImageLayer) {
                    imageLayers.put(((ImageLayer) properties[i]).assetKey,((ImageLayer) properties[i]) );
                }
            }
            // register the image delegate on the drawable
            info.animationDrawable.setImageAssetDelegate(new ImageDelegate());
        }
    }

    public void setProperties(Layer...changes) {
        this.properties = changes;
        // A null array clears the properties and skips refresh, which leaves the current delegates
        // on the drawable.
        if (changes != null) {
            for (int i = 0; i < changes.length; i++) {
                if (changes[i] instanceof TextLayer) {
                    ((TextLayer) changes[i]).textListener = new Consumer<String>() {
                        @Override
                        public void accept(String text) {
                            applyProperties();
                        }
                    };
                }
            }
            refresh();
        }
    }

    public void applyProperties() {
        if (properties != null && properties.length > 0) {
            // A new delegate is built on each call. Layers without text are not set here, and
            // TextValues.getText returns the animation's own text for them.
            TextDelegate dynamicProperties = new TextValues(info.animationDrawable);
            for (int i = 0; i < properties.length; i++) {
                if (properties[i] instanceof TextLayer && ((TextLayer) properties[i]).text != null) {
                    dynamicProperties.setText(((TextLayer) properties[i]).key, ((TextLayer) properties[i]).text);
                }
            }
            info.animationDrawable.setTextDelegate(dynamicProperties);
        }
    }

    // corner opposite to the handle of the same id
    public final Point getAnchorPoint(int anchorPos) {
        Point anchor = new Point();
        // Called to refresh the bounds field read below. An id outside 1 to 4 leaves the anchor at
        // (0, 0).
        getBounds();
        switch (anchorPos) {
            case 4: // top left
                anchor.x = bounds.left;
                anchor.y = bounds.top;
                break;
            case 2: // bottom left
                anchor.x = bounds.left;
                anchor.y = bounds.bottom;
                break;
            case 1: // bottom right
                anchor.x = bounds.right;
                anchor.y = bounds.bottom;
                break;
            case 3: // top right
                anchor.x = bounds.right;
                anchor.y = bounds.top;
                break;
        }
        return anchor;
    }

        /**
         * Square of half-size PaletteUtils.cornerHandleRadius around the rotated corner. Ids 1 to 4 are
         * top-left, top-right, bottom-left and bottom-right; other ids centre on (0, 0).
         */
        public Rect getHandleRect(int id) {
            Rect bounds = getBounds();
            int halfSize = PaletteUtils.cornerHandleRadius;
            int x = 0;
            int y = 0;

            switch (id) {
                case 1:
                    x = (int) PaletteUtils.rotateX(this.rotation, bounds.left, bounds.top, getCenter().x, getCenter().y);
                    y = (int) PaletteUtils.rotateY(this.rotation, bounds.left, bounds.top, getCenter().x, getCenter().y);
                    break;

                case 2:
                    x = (int) PaletteUtils.rotateX(this.rotation, bounds.right, bounds.top, getCenter().x, getCenter().y);
                    y = (int) PaletteUtils.rotateY(this.rotation, bounds.right, bounds.top, getCenter().x, getCenter().y);
                    break;
                case 3:
                    x = (int) PaletteUtils.rotateX(this.rotation, bounds.left, bounds.bottom, getCenter().x, getCenter().y);
                    y = (int) PaletteUtils.rotateY(this.rotation, bounds.left, bounds.bottom, getCenter().x, getCenter().y);
                    break;
                case 4:
                    x = (int) PaletteUtils.rotateX(this.rotation, bounds.right, bounds.bottom, getCenter().x, getCenter().y);
                    y = (int) PaletteUtils.rotateY(this.rotation, bounds.right, bounds.bottom, getCenter().x, getCenter().y);
                    break;
            }
            // Example: a half-size of 20 around (100, 50) gives the rect (80, 30, 120, 70).
            return new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
        }

    // serves the bitmaps of the image layers to the drawable
    class ImageDelegate implements ImageAssetDelegate {
        @Override
        public Bitmap fetchBitmap(LottieImageAsset imageAsset) {
            Bitmap bitmap = null;
            // A missing layer or asset gives null.
            ImageLayer image = imageLayers.get(imageAsset.getId());
            if (image != null && image.asset != null) {
                bitmap = image.asset.fullBitmap;
            }
            return bitmap;
        }
    }

    // the animation's font families from the system, so no font files are needed in the assets
    class FontDelegate extends FontAssetDelegate {
        @Override
        public Typeface fetchFont(String fontFamily) {
            return Typeface.create(fontFamily, Typeface.NORMAL);
        }
    }

    /**
     * Each text layer's text by its layer name (its key). Asked as each text layer is drawn, it
     * also tells the bounds canvas which layer the following characters belong to.
     */
    class TextValues extends TextDelegate {
        TextValues(LottieDrawable drawable) {
            super(drawable);
            // With caching off, getText is asked on every draw. That picks up edited text at once
            // and keeps boundsCanvas.current in step with each layer being drawn.
            setCacheText(false);
        }

        @Override
        public String getText(String layerName, String input) {
            TextLayer layer = textLayers.get(layerName);
            boundsCanvas.current = layer;
            // Falls back to the animation's own text when there is no layer or the layer has no
            // text.
            return layer != null && layer.text != null ? layer.text : input;
        }
    }

    /**
     * One canvas for all elements, so measurements share its matrix and current layer and must not
     * overlap.
     */
    public static final TextBoundsCanvas boundsCanvas = new TextBoundsCanvas();

    /**
     * Puts each text layer's drawn rect, at the given frame, into its bounds (canvas coordinates
     * of the design, element offset included). Layers not drawn at that frame get no bounds.
     */
    public void measureTextBounds() {
        if (properties == null || info.animationDrawable == null) return;
        for (int i = 0; i < properties.length; i++) {
            // Bounds are cleared first, so a layer that draws nothing this time ends with null
            // bounds.
            if (properties[i] instanceof TextLayer) ((TextLayer) properties[i]).bounds = null;
        }
        // The translation is undone after drawing so the shared canvas is left unshifted for the
        // next element.
        int count = boundsCanvas.save();
        boundsCanvas.translate(getOffsetX(), getOffsetY());
        info.animationDrawable.draw(boundsCanvas);
        boundsCanvas.restoreToCount(count);
        // Cleared so later text draws are not attributed to this element's last layer.
        boundsCanvas.current = null;
    }

    /**
     * A canvas that keeps only where text goes: each character drawn adds its rect, mapped through
     * the current matrix, to the bounds of the text layer being drawn.
     */
    public static class TextBoundsCanvas extends Canvas {
        public TextLayer current;
        final Rect textRect = new Rect();
        final RectF rect = new RectF();

        TextBoundsCanvas() {
            // A 1x1 alpha bitmap gives the canvas a backing at almost no memory cost.
            super(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
        }

        // nothing is drawn here, so layers are never clipped away
        @Override
        public boolean clipRect(RectF rect) {
            return true;
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            if (current == null) return;
            // getTextBounds is relative to the text origin, so it is offset by x and y and then
            // mapped to canvas coordinates. Example: (0,-20,50,5) drawn at (10,100) under a
            // translation of (30,40) becomes (40,120,90,145).
            paint.getTextBounds(text, start, end, textRect);
            rect.set(textRect);
            rect.offset(x, y);
            getMatrix().mapRect(rect);
            Rect drawn = new Rect();
            // Rounded outward so partly covered pixels count.
            rect.roundOut(drawn);
            if (current.bounds == null) current.bounds = drawn;
            else current.bounds.union(drawn);
        }
    }
}
