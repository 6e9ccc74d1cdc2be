/*
 * Shows a text layer's text and a color swatch. A tap on the swatch opens a ColorPickerPanel on
 * the layer's ColorLayer, and a tap anywhere else on the row opens a TextEditorWidget on the same
 * TextLayer. Both go through openEditor, so panels pushed from here edit the layer in place.
 */
package app.editor.widgets;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;

import app.color.picker.ColorPickerPanel;
import app.color.picker.TextEditorWidget;
import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;
import app.text.layer.TextLayer;

import com.google.android.material.button.MaterialButton;

public class TextWidget extends EditorWidget {
    public TextLayer state;

    public TextWidget(Activity activity, EditorWidget.EditorListener listener, TextLayer state) {
        super(activity, listener);
        this.state = state;
    }

    @Override
    public View createView() {
        View root = LayoutInflater.from(this.activity).inflate(R.layout.editor_text_editor_widget, null);
        CustomTextViewMainTitle textView = (CustomTextViewMainTitle) root.findViewById(R.id.text);
        // The text is copied once at creation, so edits made later are not shown until the view is
        // built again.
        textView.setText(this.state.text);
        MaterialButton button = (MaterialButton) root.findViewById(R.id.color);
        button.setBackgroundTintList(ColorStateList.valueOf(this.state.colorLayer.color));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditor(new ColorPickerPanel(state.colorLayer));
            }
        });
        // Taps on the color button are handled by its own listener, so only taps elsewhere in the
        // row reach this one.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditor(new TextEditorWidget(state));
            }
        });
        return root;
    }
}
