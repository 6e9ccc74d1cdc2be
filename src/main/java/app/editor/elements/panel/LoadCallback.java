/*
 * Consumer that receives a loaded template, makes it the manager's project, logs its template ID,
 * then calls finishLoading, which needs project already set.
 */
package app.editor.elements.panel;

import android.util.Log;

import app.common.callbacks.Consumer;
import app.template.model.Template;

public class LoadCallback implements Consumer<Template> {
    public final ExportManager owner;

    @Override
    public void accept(Template template) {
        owner.project = template;
        Log.v("design", "loaded: " + owner.project.templateId);
        owner.finishLoading();
    }

    public LoadCallback(ExportManager owner) {
        this.owner = owner;
    }
}
