/*
 * A text slot of a Lottie animation, holding its text, font family, bold and italic flags, size
 * and background style. applyTo hands color to its ColorLayer and registers callbacks for
 * typeface, scale and outline stroke, all of which read the layer's current fields. A typeface
 * missing from FontLoader's cache is queued for a background load, and a styled default face is
 * shown until it arrives.
 */
package app.text.layer;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import app.ads.FontLoadTask;
import app.ads.FontLoader;

import app.common.callbacks.Consumer;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.ScaleXY;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

/**
 * text layer holding its text, font, style and color
 */
public class TextLayer extends Layer {
    /**
     * This default family is kept when the constructor receives a null fontName.
     */
    public String fontName = FontLoader.fontFamilies[0];
    public int fontSize = 0;
    public boolean bold;
    public boolean italic;
    public TextBackground textBackground;
    public String key;
    public Consumer<String> textListener;
    public String text;
    public ColorLayer colorLayer;
    public boolean strokeEnabled = false;
    public Rect bounds = null;
    // size factor of the text (1 + fontSize / 100), rebuilt after a size change
    public Float sizeFactor;
    public String requestedFont;

    public TextLayer(String key, String text, int color, String fontName, boolean bold, boolean italic, int fontSize, TextBackground textBackground) {
        this.key = key;
        this.text = text;
        // "**" matches the key at any depth, so the text's color comes from colorLayer.
        this.colorLayer = new ColorLayer(new KeyPath("**", key), color);
        this.textBackground = textBackground;
        this.bold = bold;
        this.italic = italic;
        this.fontSize = fontSize;
        if (fontName != null) {
            this.fontName = fontName;
        }
    }

    /**
     * Color, typeface (font, bold, italic), size and the border outline are read on every frame,
     * so edits show at the next draw.
     */
    @Override
    public void applyTo(LottieDrawable panel, LottieComposition composition) {
        colorLayer.applyTo(panel, composition);
        KeyPath path = new KeyPath("**", key);
        panel.addValueCallback(path, LottieProperty.TYPEFACE, new SimpleLottieValueCallback<Typeface>() {
            @Override
            public Typeface getValue(LottieFrameInfo<Typeface> frame) {
                Typeface typeface = FontLoader.typefaceCache.get(FontLoader.cacheKey(fontName, bold, italic));
                // the four styles of a family are fetched once; meanwhile the default face stands in
                if (typeface == null && !fontName.equals(requestedFont) && FontLoader.fontProvider != null) {
                    // Recording the name queues one load per family, and a later change of
                    // fontName can queue another. Nothing is queued while fontProvider is null.
                    requestedFont = fontName;
                    FontLoader.fontProvider.background.execute(new FontLoadTask(fontName));
                }
                return typeface != null ? typeface : FontLoader.applyStyle(Typeface.DEFAULT, bold, italic);
            }
        });
        panel.addValueCallback(path, LottieProperty.TRANSFORM_SCALE, new SimpleLottieValueCallback<ScaleXY>() {
            @Override
            public ScaleXY getValue(LottieFrameInfo<ScaleXY> frame) {
                if (sizeFactor == null) {
                    // With fontSize 50 the factor is 1.5. The keyframe scale is interpolated
                    // linearly, then multiplied: a start of 100 and an end of 200 at t 0.5 give
                    // 150 * 1.5 = 225.
                    sizeFactor = 1 + fontSize / 100f;
                }
                // A missing start uses the default ScaleXY, and a missing end holds the start
                // value.
                ScaleXY start = frame.getStartValue() != null ? frame.getStartValue() : new ScaleXY();
                ScaleXY end = frame.getEndValue() != null ? frame.getEndValue() : start;
                float t = frame.getInterpolatedKeyframeProgress();
                return new ScaleXY(sizeFactor * (start.getScaleX() + (end.getScaleX() - start.getScaleX()) * t),
                        sizeFactor * (start.getScaleY() + (end.getScaleY() - start.getScaleY()) * t));
            }
        });
        panel.addValueCallback(path, LottieProperty.STROKE_COLOR, new SimpleLottieValueCallback<Integer>() {
            @Override
            public Integer getValue(LottieFrameInfo<Integer> frame) {
                // Only background type 2 draws an outline, in the background color. Any other type
                // gives a transparent stroke of width 0.
                return textBackground.type == 2 ? textBackground.color : Color.TRANSPARENT;
            }
        });
        panel.addValueCallback(path, LottieProperty.STROKE_WIDTH, new SimpleLottieValueCallback<Float>() {
            @Override
            public Float getValue(LottieFrameInfo<Float> frame) {
                return textBackground.type == 2 ? (float) textBackground.strokeWidth : 0f;
            }
        });
    }
}
