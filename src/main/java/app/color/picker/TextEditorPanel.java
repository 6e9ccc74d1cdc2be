/*
 * Runs full-screen text entry for a TextLayer: the field starts with the layer's text, and every
 * edit is written back to the layer and passed to its textListener. Stroke is switched on while
 * the panel is open and switched off when the keyboard closes or back is handled. Closing the
 * keyboard also closes the panel, and a delete button clears the field.
 */
package app.color.picker;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import app.common.callbacks.Consumer;
import app.legend.textanimation.R;
import app.legend.textanimation.helpers.KeyboardEditText;
import app.text.layer.TextLayer;

public class TextEditorPanel extends app.color.picker.PaletteTab {

	public TextLayer textState;

	public TextEditorPanel(TextLayer textState) {
		this.textState = textState;
		fullscreen = true;
	}

	public KeyboardEditText textField;
	public ImageView deleteButton;
	/**
	 * Length after the last edit, compared with the new length to tell deletions from insertions.
	 */
	public int previousLength = 0;

	@Override
	public View createView() {
		textState.strokeEnabled = true;

		LayoutInflater inflater = LayoutInflater.from(host);
        View root = inflater.inflate(R.layout.editor_text, null);
        textField = root.findViewById(R.id.text);

		// The text is set before the watcher is attached, so the initial text does not reach
		// textListener.
		textField.setText(textState.text);
        textField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = textState.text = s.toString();
				Consumer<String> textListener = textState.textListener;
				if (textListener != null)
					textListener.accept(text);
				// the delete button shows only after text was removed
				if (previousLength > textField.getText().toString().length() && s.toString().length() > 0)
					deleteButton.setVisibility(View.VISIBLE);
				else
					deleteButton.setVisibility(View.GONE);
				// Stored after the check so the next edit compares against this one. Example:
				// going from 5 to 4 characters shows the button, going from 4 to 5 hides it, and
				// clearing to 0 hides it.
				previousLength = textField.getText().toString().length();
			}
		});
        textField.requestFocus();

		textField.setOnKeyboardListener(new KeyboardEditText.OnKeyboardListener() {
			@Override
			public void onKeyboardChanged(KeyboardEditText view, boolean open) {
				// Hiding the keyboard counts as leaving the panel: stroke is turned off before
				// onBack.
				if (!open) {
					textState.strokeEnabled = false;
					onBack();
				}
			}
		});

        deleteButton = root.findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textField.setText("");
				if (textField.getText().toString().length() > 0)
					deleteButton.setVisibility(View.VISIBLE);
				else
					deleteButton.setVisibility(View.GONE);
			}
		});

		previousLength = textField.getText().toString().length();
		InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard open as the panel appears, together with the earlier requestFocus.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		return root;
	}

	/**
	 * Always returns true. Hiding the keyboard is attempted, and any exception is swallowed, such
	 * as the one thrown when getCurrentFocus returns null.
	 */
	@Override
	public boolean handlesBack() {
		textState.strokeEnabled = false;
		Activity activity = this.host;
		try {
			InputMethodManager inputManager = (InputMethodManager)
					activity.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e) {
		}

		return true;
	}
}
