/*
 * Shows a titled slider with minus, plus and done controls for choosing an integer between
 * minValue and maxValue, and passes each change to sliderListener. getValue and setValue convert
 * between that value and the SeekBar's progress. The conversion is linear, or, with useLargeStep,
 * uses two segments that give the first half of the track to values below maxValue / 10. setValue
 * also refreshes the value text, so createView must find valueView before calling it.
 */
package app.color.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;
import app.legend.textanimation.helpers.DoubleTapSeekBar;

public class SliderPanel extends PaletteTab {
    public SliderListener sliderListener;
    public DoubleTapSeekBar slider;
    /**
     * The value shown when createView runs; defaultValue is the value a double tap restores.
     */
    public int initialValue;
    public int titleResId;
    public int minValue;
    public int maxValue;
    public int unitResId;
    /**
     * When true, getValue and setValue use the two-segment mapping, and the buttons step by 3
     * instead of 1.
     */
    public boolean useLargeStep;
    public ImageView minusButton;
    public ImageView addButton;
    public ImageView doneButton;
    public CustomTextViewMainTitle valueView;
    public int defaultValue;

    public SliderPanel(SliderListener sliderListener, int initialValue, int titleResId, int minValue, int maxValue, int unitResId, int defaultValue) {
        this.sliderListener = sliderListener;
        this.initialValue = initialValue;
        this.titleResId = titleResId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.unitResId = unitResId;
        this.defaultValue = defaultValue;
    }

    /**
     * Linear interpolation; for example, interpolate(10, 100, 55, 50, 100) returns 75. If xStart
     * equals xEnd, the division by zero gives NaN or infinity in double arithmetic.
     */
    public static double interpolate(double xStart, double xEnd, double xActual, double yStart, double yEnd) {
        // finds y on the line from (xStart, yStart) to (xEnd, yEnd)
        // such that (xActual, y) is on that line
        double percentage = (xActual - xStart) / (xEnd - xStart);
        return (yEnd - yStart) * percentage + yStart;
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(host).inflate(R.layout.editor_slider, null);

        valueView = view.findViewById(R.id.value);
        slider = view.findViewById(R.id.slider);

        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported here. setProgress called from setValue arrives with
                // fromUser false, so the button and double-tap handlers notify the listener
                // themselves, and nothing is reported twice.
                if (fromUser) {
                    if (sliderListener != null) {
                        sliderListener.onValueChanged(getValue());
                    }
                    valueView.setText(getValue() + host.getString(unitResId));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // set up double tap: back to the default value
        slider.setDoubleTapEvent(new DoubleTapSeekBar.DoubleTapEvent() {
            @Override
            public void onDoubleTap() {
                // Resets to defaultValue and notifies the listener, even when the value is already
                // the default.
                setValue(defaultValue);
                if (sliderListener != null) {
                    sliderListener.onValueChanged(defaultValue);
                }
            }
        });

        // initialize slider
        slider.setMax(maxValue - minValue);
        // setMax must run before this call: the large-step mapping in setValue reads getMax, and
        // progress is clamped to the current max. In linear mode the track spans maxValue -
        // minValue steps; a range from 10 to 50 gives 40 steps.
        setValue(initialValue);

        // init title
        CustomTextViewMainTitle title = view.findViewById(R.id.title);
        title.setText(titleResId);

        minusButton = view.findViewById(R.id.minusBtn);

        minusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A step that would go below minValue is dropped rather than clamped, so with
                // large steps a value 2 above minValue cannot be lowered with this button.
                int value = getValue() - (useLargeStep ? 3 : 1);
                if (value >= minValue) {
                    setValue(value);
                    if (sliderListener != null) {
                        sliderListener.onValueChanged(value);
                    }
                }
            }
        });

        addButton = view.findViewById(R.id.addBtn);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A step past maxValue is likewise ignored; with large steps and maxValue 100, a
                // value of 99 stays 99.
                int value = getValue() + (useLargeStep ? 3 : 1);
                if (value <= maxValue) {
                    setValue(value);
                    if (sliderListener != null) {
                        sliderListener.onValueChanged(value);
                    }
                }
            }
        });

        doneButton = view.findViewById(R.id.doneBtn);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // click on title to go back
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        return view;
    }


    /**
     * Converts the current progress back into a value; in linear mode it is minValue plus
     * progress, so minValue 10 and progress 15 give 25.
     */
    public int getValue() {
        int value;

        if (!useLargeStep) {
            value = this.minValue + slider.getProgress();
        } else {
            // Example with minValue 0 and maxValue 100: progress 25 maps to 5, and progress 75
            // maps to interpolate(50, 100, 75, 10, 100) = 55. The int cast truncates toward zero.
            // The lower half starts at minValue, so the track's start never goes below it.
            if (slider.getProgress() < maxValue / 2) {
                value = (int) interpolate(0, slider.getMax() / 2, slider.getProgress(), minValue, maxValue / 10);
            } else {
                value = (int) interpolate(slider.getMax() / 2, slider.getMax(), slider.getProgress(), maxValue / 10, maxValue);
            }
        }

        return value;
    }

    /**
     * Inverse of getValue: values below maxValue / 10 map onto the first half of the track. With
     * minValue 0, maxValue 100 and a 100-step track, 5 maps to progress 25 and 55 maps to progress
     * 75; the int casts truncate.
     */
    public void setValue(int value) {
        valueView.setText(value + host.getString(unitResId));

        if (useLargeStep) {
            if (value < maxValue / 10) {
                slider.setProgress((int) interpolate(minValue, maxValue / 10, value, 0, slider.getMax() / 2));
            } else {
                slider.setProgress((int) interpolate(maxValue / 10, maxValue, value, slider.getMax() / 2, slider.getMax()));
            }
        } else {
            // In the linear case, progress is the offset from minValue.
            slider.setProgress(value - minValue);
        }
    }

    public interface SliderListener {
        void onValueChanged(int value);
    }
}
