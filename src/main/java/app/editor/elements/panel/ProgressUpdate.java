package app.editor.elements.panel;

import app.legend.textanimation.ui.editScreen.EditActivity_new;

/**
 * Posted to the main thread by Mp4ExportTask; needs an ExportCallback listener whose export dialog
 * exists.
 */
public class ProgressUpdate implements Runnable {
    public final Mp4ExportTask owner;
    public final Integer progress;

    @Override
    public void run() {
        ExportManager.ExportListener listener = owner.manager.listener;
        int value = progress;
        ((EditActivity_new.ExportCallback) listener).activity.exportProgressDialog.progressView.setProgress(value);
    }

    public ProgressUpdate(Mp4ExportTask owner2, Integer progress2) {
        owner = owner2;
        this.progress = progress2;
    }
}
