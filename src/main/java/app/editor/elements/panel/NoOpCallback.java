package app.editor.elements.panel;

import app.legend.textanimation.ui.editScreen.StartingActivity;

/**
 * The activity argument is accepted but not kept.
 */
public class NoOpCallback implements b.d.b.o.a {
    public NoOpCallback(StartingActivity activity) {
    }

    // errors are ignored
    @Override
    public void a(b.d.b.s t) {
    }
}
