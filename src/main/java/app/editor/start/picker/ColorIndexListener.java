/*
 * Slider callback that writes each slider value directly into the target element's transparency;
 * the editor layout passed to the constructor is not kept.
 */
package app.editor.start.picker;

import app.legend.textanimation.ui.editScreen.editor.EditorLayout;

import app.color.picker.SliderPanel;
import app.template.model.DesignElement;

public class ColorIndexListener implements SliderPanel.SliderListener {
	public final DesignElement target;

	public ColorIndexListener(EditorLayout editorLayout, DesignElement target) {
		this.target = target;
	}

	@Override
	public void onValueChanged(int value) {
		target.transparency = value;
	}
}
