/*
 * Receives a fetched element description, puts it into the open project and then hides the element
 * panel. Category 5 entries replace the element of the project's background viewport. Every other
 * category becomes a new design element, appended to the project's elements and added to the
 * animation surface. In both paths the animation is loaded with the application context, and the
 * view model's ready flag is cleared afterwards. The panel's host must be an
 * EditActivity_new.ElementPanelHost.
 */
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

public class ElementSelectCallback implements Consumer {

    public final ElementPanel panel;

    public ElementSelectCallback(ElementPanel elementPanel) {
        this.panel = elementPanel;
    }

    @Override
    public void accept(Object o) {
        ElementInfo info = (ElementInfo) o;
        if (info.category == 5) { // background
            EditActivity_new.ElementPanelHost elementPanelHost = (EditActivity_new.ElementPanelHost) panel.host;
            EditActivity_new activity = elementPanelHost.activity;
            // The viewport holds a single background element, so a new pick replaces the previous
            // one instead of adding to it.
            Viewport viewport = activity.viewModel.project.background;
            Context applicationContext = activity.context.getApplicationContext();
            viewport.background = new BackgroundElement(info);
            viewport.background.loadAnimation(applicationContext);
            // Fitted after loading, at the viewport's view scale and size.
            viewport.background.fitToView(viewport.scaleX, viewport.scaleY, viewport.width, viewport.height);
            elementPanelHost.activity.viewModel.ready = false;
        } else {
            EditActivity_new.ElementPanelHost elementPanelHost = (EditActivity_new.ElementPanelHost) panel.host;
            EditActivity_new activity = elementPanelHost.activity;
            AnimationSurface surface = activity.animationSurface;
            Template project = activity.viewModel.project;
            Context applicationContext = activity.context.getApplicationContext();
            DesignElement element = new DesignElement(info);
            element.loadAnimation(applicationContext);
            // The new element goes to the end of the elements list, the list that the move and
            // delete listeners work through.
            project.elements.add(element);
            // The view scale is set after the element joins the project and before the surface
            // receives it.
            element.setCanvasScale(project.viewScaleX, project.viewScaleY);
            surface.addElement(element);
            elementPanelHost.activity.viewModel.ready = false;
        }
        panel.hide();
    }
}
