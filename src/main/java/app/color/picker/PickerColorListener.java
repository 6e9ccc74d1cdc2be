package app.color.picker;

import com.airbnb.lottie.SimpleColorFilter;

import android.view.View;

public class PickerColorListener implements ColorPagerAdapter.PagerListener {
	public final ColorPickerPanel colorPanel;
	public final View rootView;

	public PickerColorListener(ColorPickerPanel colorPickerPanel, View root) {
		this.colorPanel = colorPickerPanel;
		this.rootView = root;
	}

	/**
	 * Applies the color to the layer, the outline, or both when both are set, then marks it
	 * selected in the adapter. The layer's colorFilter is replaced with one built from the
	 * color.
	 */
	@Override
	public void onColorSelected(long colorId, int position, int color) {
        if (colorPanel.colorHolder != null) {
            colorPanel.colorHolder.color = color;
            colorPanel.colorHolder.colorFilter = new SimpleColorFilter(color);
        }
        if (colorPanel.parent != null)
            ((OutlineColorPickerListener) colorPanel.parent).clickListener.widget.state.textBackground.color = color;

		(colorPanel.pickerAdapter).setSelectedColor(color);
	}
}
