/*
 * Shows one color swatch tinted from a ColorLayer, and a tap opens a ColorPickerPanel on that
 * layer through the base class's openEditor.
 */
package app.editor.widgets;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;

import app.color.picker.ColorPickerPanel;
import app.legend.textanimation.R;
import app.text.layer.ColorLayer;

import com.google.android.material.button.MaterialButton;

public class ColorWidget extends EditorWidget {
    public MaterialButton colorButton;
    public ColorLayer colorModel;

    public ColorWidget(Activity activity, EditorWidget.EditorListener listener, ColorLayer colorModel) {
        super(activity, listener);
        this.colorModel = colorModel;
    }

    @Override
    public View createView() {
        View root = LayoutInflater.from(this.activity).inflate(R.layout.editor_color_widget, null);
        this.colorButton = (MaterialButton) root.findViewById(R.id.color);
        // The swatch takes the layer color once, when the view is built; nothing here retints it
        // after the picker changes the color.
        this.colorButton.setBackgroundTintList(ColorStateList.valueOf(this.colorModel.color));
        this.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses openEditor, so this widget needs a listener of the type openEditor casts
                // to.
                openEditor(new ColorPickerPanel(colorModel));
            }
        });
        return root;
    }
}
