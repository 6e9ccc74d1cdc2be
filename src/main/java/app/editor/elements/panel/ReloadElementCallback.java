package app.editor.elements.panel;

import android.util.Log;

import app.common.callbacks.Consumer;
import app.template.model.Template;

/**
 * The result must be a Template. It is stored before finishLoading so that call sees the new project.
 */
public class ReloadElementCallback implements Consumer {
    public final ExportManager owner;

    public ReloadElementCallback(ExportManager owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object result) {
        owner.project = (Template) result;
        Log.v("design", "loaded: " + owner.project.templateId);
        owner.finishLoading();
    }
}
