/*
 * Draws a saturation/value square for the hue held in baseHsv. The x position maps to saturation
 * 0..1 and the y position to value 1..0. A touch moves the selector and applies the color under
 * it. applyColor fills the selector paint, mirrors the color as hex into hexInput and, when
 * propagate is true, writes it into the selected layer and palette slot of the owning
 * PaletteActivity. A linked HuePickerView drives setHue through HueCallback, and typing in the hex
 * field drives syncFromColor through hexWatcher. Because applyColor casts callback, the callback
 * must be a PaletteActivity.ColorCallback.
 */
package app.legend.textanimation.ui.paletteCreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.legend.textanimation.R;

import androidx.core.content.ContextCompat;

public class ColorPickerView extends View {

    public ColorPickerCallback callback;

    public EditText hexInput;
    public HuePickerView huePicker;

    // colors
    public Paint fillPaint, strokePaint;
    public int width, height, radius;
    public int selectorX, selectorY;
    /**
     * Saturation and value stay at 1, so HSVToColor(baseHsv) gives the pure hue used at the right
     * edge of the gradient. hsv holds the current selection.
     */
    public final float[] baseHsv = {1, 1, 1};
    public final float[] hsv = new float[3];


    //------------------------- Initialization --------------------

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.primaryIconColor));
        strokePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.timeline_element_stroke_Width));
        strokePaint.setStyle(Paint.Style.STROKE);

        setHue(0f, false);
    }

    //------------------------- Callbacks --------------------

    public TextWatcher hexWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String entry = s.toString();
            try {
                // The text may be typed with or without '#'. Color.parseColor throws on anything
                // that is not a full color code, such as a half-typed "ff8", and the catch leaves
                // the picker unchanged. "ff8000" becomes "#ff8000" and is applied.
                if (!entry.startsWith("#")) {
                    entry = "#" + entry;
                }
                int color = Color.parseColor(entry);
                // propagate is true, so a typed color is written into the palette.
                syncFromColor(color, true);
            }
            catch (Exception e) {}
        }
    };


    //------------------------- Logic --------------------

    public void setHue(float hue, boolean propagate) {
        baseHsv[0] = hue;
        hsv[0] = hue;
        // The color is recomputed at the current selector position under the new hue. A selector
        // at the top-right corner gives saturation 1 and value 1, which is the pure hue.
        applyColor(colorAt(selectorX, selectorY), propagate);
        invalidate();
    }

    public void syncFromColor(int color, boolean propagate) {

        Color.colorToHSV(color, hsv);
        // Example: width 200, height 100 and a color with saturation 0.5 and value 0.25 give
        // selectorX 100 and selectorY 75.
        selectorX = (int) (hsv[1] * width);
        selectorY = (int) ((1f - hsv[2]) * height);
        // The selector goes to these integer coordinates, but the applied color is the input color
        // itself, set last so the hue picker's round trip below does not replace it.
        setHue(hsv[0], false);

        // selectHue calls back into setHue with propagate false, so this round trip does not write
        // the palette.
        if (huePicker != null) {
            // A fresh array is used because colorAt, called from setHue, overwrote the saturation
            // and value in the field hsv.
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            huePicker.selectHue(hsv[0], false);
            huePicker.invalidate();
        }
        applyColor(color, propagate);
    }

    public final void applyColor(int color, boolean propagate) {
        fillPaint.setColor(color);

        // Only the low 24 bits are kept, so alpha is dropped: 0xFF12AB34 becomes "#12AB34".
        String colorCode = String.format("#%06X", (0xFFFFFF & color));

        if (callback != null) {
            PaletteActivity.ColorCallback colorCallback = (PaletteActivity.ColorCallback) callback;
            if (propagate) {
                Log.v("col", "color " + colorCode);
                // The write targets whichever index PaletteActivity currently has selected.
                colorCallback.outer.colorLayers[colorCallback.outer.selectedIndex].setBackgroundColor(color);
                colorCallback.outer.palette.colors[colorCallback.outer.selectedIndex] = color;
            }
        }
        if (hexInput != null) {
            // The watcher is removed while the text is set, so this programmatic text does not
            // re-enter syncFromColor and call applyColor again.
            hexInput.removeTextChangedListener(hexWatcher);
            hexInput.setText(colorCode);
            hexInput.addTextChangedListener(hexWatcher);
        }
    }

    public int colorAt(float x, float y) {

        // Coordinates are clamped to the square. With width 200 and height 100, the point (150,
        // 25) gives saturation 0.75 and value 0.75.
        if (x < 0) x = 0;
        if (x > width) x = width;

        if (y < 0) y = 0;
        if (y > height) y = height;


        // hsv[0] is left alone, so the current hue is kept.
        hsv[1] = 1f/width * x;
        hsv[2] = 1f - 1f/height * y;
        return Color.HSVToColor(hsv);
    }


    //------------------------- Drawing --------------------

    public Paint valuePaint;
    public Shader valueShader;

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // create the picker shader
        if (valuePaint == null) {
            valuePaint = new Paint();
            // Created again after each measure, so it follows the measured height.
            valueShader = new LinearGradient(0, 0, 0, getMeasuredHeight(),
                    0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        }
        // The hue gradient is rebuilt on every draw because baseHsv changes with the hue.
        // Multiplied by the white-to-black vertical gradient, it gives white at the top left, the
        // pure hue at the top right and black along the bottom.
        Shader hsvShader = new LinearGradient(0, 0, getMeasuredWidth(), 0,
                0xFFFFFFFF, Color.HSVToColor(baseHsv), Shader.TileMode.CLAMP);
        ComposeShader shader = new ComposeShader(valueShader, hsvShader,
                PorterDuff.Mode.MULTIPLY);
        valuePaint.setShader(shader);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), valuePaint);

        // draw the selector
        canvas.drawCircle(selectorX, selectorY, radius, fillPaint);
        canvas.drawCircle(selectorX, selectorY, radius, strokePaint);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        // screen
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // sizing
        radius = height / 20;
        // Clearing the paint forces onDraw to rebuild the value shader for the new size.
        valuePaint = null;
    }


    //------------------------- Touch Events --------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (actionCode) {

            // ACTION_DOWN changes nothing. The selector takes the raw touch point, while colorAt
            // clamps only the color it computes.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:

                selectorX = x;
                selectorY = y;
                applyColor(colorAt(x, y), true);
                break;
        }

        invalidate();
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }


    //------------------- Callback Classes --------------

    public void setCallback(ColorPickerCallback callback) {
        this.callback = callback;
    }

    public void setHexInput(EditText hexInput) {
        this.hexInput = hexInput;
        hexInput.addTextChangedListener(hexWatcher);
    }

    public void setHuePicker(HuePickerView huePicker) {
        this.huePicker = huePicker;

        // From here on, hue changes in the strip call setHue on this view.
        huePicker.setCallback(new HueCallback(this));
    }

    // forwards hue changes to the owning picker
    public class HueCallback implements HuePickerView.HuePickerCallback {

        public ColorPickerView outer;

        public HueCallback(ColorPickerView outer) {
            this.outer = outer;
        }
    }

    public interface ColorPickerCallback {
    }
}
