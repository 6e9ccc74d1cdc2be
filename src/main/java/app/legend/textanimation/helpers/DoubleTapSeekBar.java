/*
 * Adds double-tap detection to a SeekBar. Every touch event goes first to a GestureDetector, whose
 * double-tap handler calls doubleTapEvent when one is set.
 */
package app.legend.textanimation.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that reports a double tap on its track to a DoubleTapEvent.
 */
public class DoubleTapSeekBar extends SeekBar {

    public interface DoubleTapEvent {
        void onDoubleTap();
    }

    public DoubleTapEvent doubleTapEvent;
    public GestureDetector detector;

    public DoubleTapSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapEvent != null) {
                    doubleTapEvent.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setDoubleTapEvent(DoubleTapEvent doubleTapEvent) {
        this.doubleTapEvent = doubleTapEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value is ignored, so the SeekBar still handles every touch,
        // including both taps of a double tap, and dragging keeps working.
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
