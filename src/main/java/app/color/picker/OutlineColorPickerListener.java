/*
 * Ties a color picker opened for the text background to the click listener that opened it.
 */
package app.color.picker;

public class OutlineColorPickerListener implements ColorPickerPanel.ParentPanel {
    public final OutlineColorClickListener clickListener;

    public OutlineColorPickerListener(OutlineColorClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
