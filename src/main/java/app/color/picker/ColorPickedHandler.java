/*
 * Applies a color picked in a ColorPickerDialog the same way PickerColorListener applies a swatch
 * tap. It sets the panel's ColorLayer color with a matching filter, sets the outline text
 * background when the panel has a parent, and then marks the color selected in the pager adapter.
 */
package app.color.picker;

import com.airbnb.lottie.SimpleColorFilter;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

import app.text.layer.ColorLayer;

public class ColorPickedHandler implements OnColorPickedListener<ColorPickerDialog> {

    public final PickerColorListener listener;

    public ColorPickedHandler(PickerColorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onColorPicked(ColorPickerDialog dialog, int color) {
        ColorLayer colorLayer = listener.colorPanel.colorHolder;

        if (colorLayer != null) {
            colorLayer.color = color;
            colorLayer.colorFilter = new SimpleColorFilter(color);
        }
        // A non-null parent is cast to OutlineColorPickerListener, so the parent must be of that
        // type.
        if (listener.colorPanel.parent != null)
            ((OutlineColorPickerListener) listener.colorPanel.parent).clickListener.widget.state.textBackground.color = color;

        (listener.colorPanel.pickerAdapter).setSelectedColor(color);
    }
}
