/*
 * Shows the background panel for a Viewport. The edit icon pushes a GradientPanel for the
 * viewport's background onto the editor's screen stack. The change icon and the title both hand
 * control to the ChangeCallback, and the done button closes the panel.
 */
package app.color.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.editor.EditorLayout;

import app.editor.elements.panel.ExportManager;
import app.template.model.Viewport;

public class EditorBackgroundPanel extends app.color.picker.PaletteTab {

	public interface ChangeCallback {
		void onChanged();
	}

	public Viewport editTarget;

	/**
	 * exportManager is not kept. Change and the title both call changeCallback.onChanged().
	 */
	public EditorBackgroundPanel(Viewport editTarget, ExportManager exportManager, ChangeCallback changeCallback) {
		this.editTarget = editTarget;
		this.changeCallback = changeCallback;
	}

	public ChangeCallback changeCallback;
    public ImageView doneButton;
	@Override
	public View createView() {
		LayoutInflater inflater = LayoutInflater.from(host);
        View root = inflater.inflate(R.layout.editor_background, null);

        ImageView editIcon = root.findViewById(R.id.editIcon);
        editIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inherited listener is cast to EditorLayout.PanelListener to reach the editor
				// layout, so it must be of that type; the GradientPanel receives
				// editTarget.background itself rather than a copy made here.
				GradientPanel gradientPanel = new GradientPanel(editTarget.background);
                ((EditorLayout.PanelListener) listener).editorLayout.pushScreen(gradientPanel);
			}
		});

        ImageView changeIcon = root.findViewById(R.id.changeIcon);
        changeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCallback.onChanged();
			}
		});

        // Only the done button closes this panel; unlike in ColorPickerPanel, the title calls the
        // callback instead of closing.
        doneButton = root.findViewById(R.id.doneBtn);
        doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});

		CustomTextViewMainTitle title = root.findViewById(R.id.title_edit_bg);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCallback.onChanged();
			}
		});

		return root;
	}
}
