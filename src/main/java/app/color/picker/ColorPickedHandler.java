package app.color.picker;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

import app.text.layer.ColorLayer;

/**
 * Applies a dialog-picked color the same way PickerColorListener.onColorSelected does; the two
 * must stay in step. parent must be an OutlineColorPickerListener.
 */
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
            colorLayer.colorCallback = new b.c.a.x(color);
        }
        if (listener.colorPanel.parent != null)
            ((OutlineColorPickerListener) listener.colorPanel.parent).outer.widget.state.outline.color = color;

        (listener.colorPanel.pickerAdapter).setSelectedColor(color);
    }
}
