/*
 * Draws a horizontal hue strip where x maps linearly to a hue from 0 to 360, with a selector
 * circle filled with the chosen hue. selectHue places the selector and, once a callback is set,
 * forwards the hue to ColorPickerView.setHue. It casts the callback, so that must be a
 * ColorPickerView.HueCallback. The strip fills the band between 40% and 60% of the view height,
 * and the selector is centred vertically.
 */
package app.legend.textanimation.ui.paletteCreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.legend.textanimation.R;

public class HuePickerView extends View {

    public HuePickerCallback callback;


    /**
     * Colors
     */
    public Shader hueShader;
    public Paint huePaint, fillPaint, strokePaint;

    public HuePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.primaryIconColor));
        strokePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.timeline_element_stroke_Width));
        strokePaint.setStyle(Paint.Style.STROKE);

        // This runs before measurement with width 0 and no callback, so the selector sits at x 0
        // and nothing is forwarded.
        selectHue(0, false);

        invalidate();
    }


    //---------------------------- Touch Listener ------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        int x = (int) event.getX();

        switch (actionCode) {

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:

                // Touch changes use propagate true, so they reach the palette through the color
                // picker.
                selectHue(hueAt(x), true);
                break;
        }

        invalidate();
        return true;
    }

    public final float[] hsv = {0, 1, 1};

    public final void selectHue(float hue, boolean propagate) {
        // Example: hue 180 with width 300 gives selectorX 150.
        selectorX = (int) (hue / 360f * width);
        hsv[0] = hue;
        // Saturation and value stay at 1 with full alpha, so the fill is the pure hue.
        fillPaint.setColor(Color.HSVToColor(255, hsv));

        if (callback != null) {
            ((ColorPickerView.HueCallback) callback).outer.setHue(hue, propagate);
        }
    }


    /**
     * Return the exact hue at a point
     * @param x X-position.
     * @return The corresponding hue.
     */
    public float hueAt(float x) {

        if (x < 0) x = 0;
        if (x > width) x = width;

        // x is clamped first. Example: x 75 with width 300 gives hue 90.
        return 1f / width * x * 360f;
    }


    /////// Drawing ////////////////////////////////////////////////////////////////////////////////

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // create the picker shader
        if (huePaint == null) {
            huePaint = new Paint();
            // The gradient is built only on the first draw, from the width at that time, because
            // onMeasure never clears huePaint. With null positions the seven stops are spaced
            // evenly and run from red back to red.
            hueShader = new LinearGradient(0, 0, width, 0,
                    new int[] {
                            Color.parseColor( "#FF0000" )  ,
                            Color.parseColor("#ffff00"),
                            Color.parseColor( "#00ff00" ),
                            Color.parseColor("#00ffff"),
                            Color.parseColor("#0000ff"),
                            Color.parseColor("#ff00ff"),
                            Color.parseColor("#ff0000")
                    },
                    null,
                    Shader.TileMode.MIRROR
            ); // Let the last point be of the color you want
        }


        huePaint.setShader(hueShader);
        canvas.drawRect(0, stripTop, getMeasuredWidth(), stripBottom, huePaint);

        // draw the selector
        canvas.drawCircle(selectorX, selectorY, radius, fillPaint);
        canvas.drawCircle(selectorX, selectorY, radius, strokePaint);
    }

    public int width, selectorX, stripTop, stripBottom, radius, selectorY;

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        // screen
        width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // sizing
        radius = (int) (height * 0.4f);
        stripTop = (int) (height * 0.4f);
        stripBottom = (int) (height * 0.6f);

        selectorY = height / 2;
    }






    /**
     * Callback interface

     */
    public interface HuePickerCallback {
    }

    /**
     * Set the callback for handling.
     * @param callback The callback reference.
     */
    public void setCallback(HuePickerCallback callback) {
        this.callback = callback;
    }


}
