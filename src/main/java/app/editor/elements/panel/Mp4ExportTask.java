/*
 * Runnable started by exportMedia for exportType 0. It sets up the manager's shared Encoder with a
 * fresh progress listener, the renderer, a watermark sized for the output resolution and the
 * template's dimensions, then calls encodeMovie on export.mp4. Progress values are posted to the
 * main thread as ProgressUpdate runnables. A true result adds the file to the gallery and reports
 * it, a false result reports onExportComplete(null), and exceptions report onExportError.
 */
package app.editor.elements.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.ads.Encoder;
import app.ads.SelectorRenderer;
import app.common.callbacks.Consumer;
import app.editor.core.util.FileUtils;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

import java.io.File;

public class Mp4ExportTask implements Runnable {
    public final ExportManager manager;
    public final Context context;
    public final boolean fullSize;

    @Override
    public void run() {
        Encoder encoder = manager.encoder;
        File file = FileUtils.getExportFile(context, "export.mp4");
        SelectorRenderer selectorRenderer = manager.renderer;
        // reduced is the opposite of fullSize, so a false isMonetize from exportMedia asks for
        // reduced output.
        boolean reduced = !fullSize;
        Consumer<Integer> progressListener = new Consumer<Integer>() {
            @Override
            public void accept(Integer frame) {
                manager.executors.mainThread.execute(new ProgressUpdate(Mp4ExportTask.this, frame));
            }
        };
        try {
            // Clears any cancel left over from an earlier export on the same encoder.
            encoder.cancelled = false;
            encoder.progressListener = progressListener;
            encoder.renderer = selectorRenderer;
            // Watermark size depends on the output resolution.
            if (encoder.renderer.selection.width == 1080 && encoder.renderer.selection.height == 1080) {
                // Both sides scale from the width at a 2:1 ratio; a 1080x1080 template gives
                // 151x75.
                encoder.renderer.watermark = Bitmap.createScaledBitmap(encoder.renderer.watermarkSource, (int) (encoder.renderer.selection.width * 0.14f), (int) (encoder.renderer.selection.width * 0.07f), true);
            } else if (encoder.renderer.selection.width == 1080 && encoder.renderer.selection.height == 1920) {
                // 1080x1920 gives 194x97 (1080 × 0.18 = 194.4, 1080 × 0.09 = 97.2).
                encoder.renderer.watermark = Bitmap.createScaledBitmap(encoder.renderer.watermarkSource, (int) (encoder.renderer.selection.width * 0.18f), (int) (encoder.renderer.selection.width * 0.09f), true);
            } else if ((encoder.renderer.selection.width == 1280 && encoder.renderer.selection.height == 720) || ((encoder.renderer.selection.width == 1920 && encoder.renderer.selection.height == 1080) || (encoder.renderer.selection.width == 1920 && encoder.renderer.selection.height == 1200))) {
                // For example, 1280x720 gives 128x64.
                encoder.renderer.watermark = Bitmap.createScaledBitmap(encoder.renderer.watermarkSource, (int) (encoder.renderer.selection.width * 0.1f), (int) (encoder.renderer.selection.width * 0.05f), true);
            } else {
                encoder.renderer.watermark = Bitmap.createScaledBitmap(encoder.renderer.watermarkSource, (int) (encoder.renderer.selection.width * 0.14f), (int) (encoder.renderer.selection.width * 0.07f), true);
            }
            encoder.width = encoder.renderer.selection.width;
            encoder.height = encoder.renderer.selection.height;
            Log.i("Encoder", "Generating movie...");
            try {
                // The whole encode runs on this background thread. A false return reports
                // onExportComplete(null), the same signal a cancelled GIF export sends.
                if (encoder.encodeMovie(file, reduced)) {
                    Log.i("Encoder", "Movie generation complete");
                    FileUtils.addToGallery(manager.getApplication(), file);
                    if (manager.listener != null) {
                        ((EditActivity_new.ExportCallback) manager.listener).onExportComplete(file);
                    }
                } else if (manager.listener != null) {
                    ((EditActivity_new.ExportCallback) manager.listener).onExportComplete(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Encoder", "Movie generation FAILED", e);
                ((EditActivity_new.ExportCallback) manager.listener).onExportError(e.getMessage());
            }
        } catch (Exception e) {
            // Failures before encoding, such as building the watermark, are reported as errors too.
            e.printStackTrace();
            if (manager.listener != null) {
                ((EditActivity_new.ExportCallback) manager.listener).onExportError(e.getMessage());
            }
        }
    }

    public Mp4ExportTask(ExportManager manager, Context context, boolean fullSize) {
        this.manager = manager;
        this.context = context;
        this.fullSize = fullSize;
    }
}
