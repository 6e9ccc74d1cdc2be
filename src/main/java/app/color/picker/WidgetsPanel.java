/*
 * Builds the property panel for one DesignElement. createView inflates the layout and adds a
 * widget row for each text, colour or image layer in element.properties. It keeps those widgets so
 * that onActivityResult can hand every result to all of them. Each widget gets its own
 * WidgetListener that points back to this panel.
 */
package app.color.picker;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.editor.widgets.ColorWidget;
import app.editor.widgets.EditorWidget;
import app.editor.widgets.ImageWidget;
import app.editor.widgets.TextWidget;
import app.legend.textanimation.R;
import app.template.model.DesignElement;
import app.text.layer.ColorLayer;
import app.text.layer.ImageLayer;
import app.text.layer.Layer;
import app.text.layer.TextLayer;

import java.util.ArrayList;

/**
 * Property panel of a selected element: one widget row per layer (text, colour or image).
 */
public class WidgetsPanel extends PaletteTab {
    public DesignElement element;
    /**
     * Rebuilt on every createView; it holds exactly the widgets whose rows are in the current
     * view.
     */
    public ArrayList<EditorWidget> widgets = new ArrayList<>();

    public WidgetsPanel(DesignElement element) {
        this.element = element;
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(host).inflate(R.layout.editor_widgets, null);
        LinearLayout list = view.findViewById(R.id.widgetList);
        // Without the clear, a second createView would keep the earlier widgets and forward
        // results to rows no longer shown.
        widgets.clear();
        // A null property array gives an empty list with only the done button.
        Layer[] layers = element.properties != null ? element.properties : new Layer[0];
        for (Layer layer : layers) {
            EditorWidget widget = null;
            if (layer instanceof TextLayer) {
                widget = new TextWidget(host, new WidgetListener(this), (TextLayer) layer);
            } else if (layer instanceof ColorLayer) {
                widget = new ColorWidget(host, new WidgetListener(this), (ColorLayer) layer);
            } else if (layer instanceof ImageLayer) {
                widget = new ImageWidget(host, new WidgetListener(this), (ImageLayer) layer);
            }
            // Layers of any other type get no row.
            if (widget != null) {
                widgets.add(widget);
                list.addView(widget.createView());
            }
        }
        view.findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are not filtered here; every widget receives each one, whatever its request
        // code.
        for (EditorWidget widget : widgets) {
            widget.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Given to every widget; through it a widget opens its editor on this panel's layout.
     */
    public static class WidgetListener implements EditorWidget.EditorListener {
        public final WidgetsPanel owner;

        public WidgetListener(WidgetsPanel owner) {
            this.owner = owner;
        }
    }
}
