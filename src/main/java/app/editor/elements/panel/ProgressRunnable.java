/*
 * Captures a progress value at construction and, when run, sets it on the timeline reached through
 * the playback callback's activity. If that timeline is null, the run does nothing.
 */
package app.editor.elements.panel;

import app.legend.textanimation.timeline.TimelineSeekBar;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

public class ProgressRunnable implements Runnable {
    public final EditActivity_new.PlaybackCallback activity;
    public final int progress;

    public ProgressRunnable(EditActivity_new.PlaybackCallback activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        TimelineSeekBar timeline = activity.activity.timeline;
        if (timeline != null) {
            timeline.setProgress(progress);
        }
    }
}
