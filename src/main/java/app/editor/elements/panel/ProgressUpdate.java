/*
 * Main-thread runnable posted by Mp4ExportTask for each progress value from the encoder; it passes
 * the value to the export progress view of the activity reached through the manager's listener.
 */
package app.editor.elements.panel;

import app.legend.textanimation.ui.editScreen.EditActivity_new;

public class ProgressUpdate implements Runnable {
    public final Mp4ExportTask owner;
    public final Integer progress;

    @Override
    public void run() {
        ExportManager.ExportListener listener = owner.manager.listener;
        ((EditActivity_new.ExportCallback) listener).activity.exportProgressDialog.progressView.setProgress(progress);
    }

    public ProgressUpdate(Mp4ExportTask owner, Integer progress) {
        this.owner = owner;
        this.progress = progress;
    }
}
