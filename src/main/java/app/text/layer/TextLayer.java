package app.text.layer;

import android.graphics.Rect;

import app.ads.FontLoader;

import app.common.callbacks.Consumer;

import b.c.a.a0;
import b.c.a.d0.e_2;
import b.c.a.f_2;
import b.c.a.l;
import b.c.a.y;

/**
 * text layer holding its text, font, style and color
 */
public class TextLayer extends Layer {
    public String fontName = FontLoader.fontFamilies[0];
    public int fontSize = 0;
    public boolean bold;
    public boolean italic;
    public y textDocument;
    public String key;
    public a0 textAnimator;
    public Consumer<String> textValue;
    public String text;
    public ColorLayer colorLayer;
    public boolean strokeEnabled = false;
    public Rect bounds = null;

    /**
     * A null fontName keeps the first font family. The color is applied through a ColorLayer
     * matching "**" followed by key.
     */
    public TextLayer(String key, String text, int color, String fontName, boolean bold, boolean italic, int fontSize, y textProperties) {
        this.key = key;
        this.text = text;
        this.colorLayer = new ColorLayer(new e_2("**", key), color);
        this.textDocument = textProperties;
        this.bold = bold;
        this.italic = italic;
        this.fontSize = fontSize;
        if (fontName != null) {
            this.fontName = fontName;
        }
    }

    /**
     * Only the color is applied to the panel; text, font and style are not.
     */
    @Override
    public void applyTo(l panel, f_2 composition) {
        colorLayer.applyTo(panel, composition);
    }
}
