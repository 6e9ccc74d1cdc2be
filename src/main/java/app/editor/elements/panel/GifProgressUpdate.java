/*
 * Main-thread runnable posted once per GIF frame; it sets the edit screen's export progress view
 * to the given value, reaching the screen by casting the manager's listener to
 * EditActivity_new.ExportCallback.
 */
package app.editor.elements.panel;

import app.legend.textanimation.ui.editScreen.EditActivity_new;

public class GifProgressUpdate implements Runnable {
    public final GifExportTask owner;
    public final Integer progress;

    @Override
    public void run() {
        ExportManager.ExportListener listener = this.owner.manager.listener;
        ((EditActivity_new.ExportCallback) listener).activity.exportProgressDialog.progressView.setProgress(this.progress);
    }

    public GifProgressUpdate(GifExportTask owner, Integer progress) {
        this.owner = owner;
        this.progress = progress;
    }
}
