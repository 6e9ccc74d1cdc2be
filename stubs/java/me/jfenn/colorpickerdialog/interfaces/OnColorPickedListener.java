// Stand-in for colorpickerdialog's OnColorPickedListener: told the colour the user confirmed.
package me.jfenn.colorpickerdialog.interfaces;

public interface OnColorPickedListener<T> {
    void onColorPicked(T pickerView, int color);
}
