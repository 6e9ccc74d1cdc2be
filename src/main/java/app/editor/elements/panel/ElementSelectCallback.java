package app.editor.elements.panel;

import android.content.Context;

import app.common.callbacks.Consumer;
import app.template.model.BackgroundElement;
import app.template.model.DesignElement;
import app.template.model.ElementInfo;
import app.template.model.Template;
import app.template.model.Viewport;
import app.legend.textanimation.AnimationSurface;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

/**
 * Receives the full ElementInfo fetched after a tap and puts it into the design, then hides the
 * panel.
 */
public class ElementSelectCallback implements Consumer {

    public final ElementPanel panel;

    public ElementSelectCallback(ElementPanel elementPanel) {
        this.panel = elementPanel;
    }

    @Override
    public void accept(Object o) {
        ElementInfo info = (ElementInfo) o;
        // Category 5 replaces the viewport background. Every other category is appended as a new
        // element.
        if (info.category == 5) { // background
            // host must be an EditActivity_new.ElementPanelHost, or this cast throws.
            EditActivity_new.ElementPanelHost elementPanelHost = (EditActivity_new.ElementPanelHost) panel.host;
            EditActivity_new activity = elementPanelHost.activity;
            Viewport viewport = activity.viewModel.project.viewport;
            Context applicationContext = activity.context.getApplicationContext();
            viewport.background = new BackgroundElement(info);
            viewport.background.prepare(applicationContext);
            // Bounds are set after prepare and cover the whole viewport rectangle.
            viewport.background.setBounds(viewport.x, viewport.y, viewport.width, viewport.height);
            elementPanelHost.activity.viewModel.ready = false;
        } else {
            EditActivity_new.ElementPanelHost elementPanelHost = (EditActivity_new.ElementPanelHost) panel.host;
            EditActivity_new activity = elementPanelHost.activity;
            AnimationSurface surface = activity.animationSurface;
            Template project = activity.viewModel.project;
            Context applicationContext = activity.context.getApplicationContext();
            DesignElement element = new DesignElement(info);
            element.load(applicationContext);
            project.elements.add(element);
            // Canvas size is set after the element joins the project and before the surface
            // receives it.
            element.setCanvasSize(project.width, project.height);
            surface.addElement(element);
            elementPanelHost.activity.viewModel.ready = false;
        }
        // Runs after either branch.
        panel.hide();
    }
}
