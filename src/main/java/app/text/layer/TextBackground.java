package app.text.layer;

import android.graphics.Color;

/**
 * Background/outline style of a text layer: type 0 none, 1 filled box, 2 border (outline).
 * Stroke width, padding and corner are in px.
 */
public class TextBackground {
    public int type = 0;
    public int color = Color.BLACK;
    public int corner;
    public int padding;
    public int strokeWidth;

    // next type in the cycle none, background, border
    public void nextType() {
        type = (type + 1) % 3;
    }
}
