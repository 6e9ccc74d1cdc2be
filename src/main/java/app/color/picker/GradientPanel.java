package app.color.picker;

import app.template.model.BackgroundElement;

/**
 * Edits the background element's layers (its colours) with the rows of an element's property
 * panel; a colour row opens the colour picker on that layer.
 */
public class GradientPanel extends WidgetsPanel {

    public GradientPanel(BackgroundElement background) {
        super(background);
    }
}
