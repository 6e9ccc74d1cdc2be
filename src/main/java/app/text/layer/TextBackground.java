package app.text.layer;

import android.graphics.Color;

import com.airbnb.lottie.utils.Utils;

/**
 * Background/outline style of a text layer: type 0 none, 1 filled box, 2 border (outline).
 * Stroke width, padding and corner are in px; the defaults serve layers whose JSON has no style.
 */
public class TextBackground {
    public int type = 0;
    public int color = Color.BLACK;
    public int corner = (int) (6 * Utils.dpScale());
    public int padding = (int) (6 * Utils.dpScale());
    public int strokeWidth = (int) (6 * Utils.dpScale());

    // next type in the cycle none, background, border
    public void nextType() {
        type = (type + 1) % 3;
    }
}
