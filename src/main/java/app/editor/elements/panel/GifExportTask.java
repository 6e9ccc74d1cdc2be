/*
 * Runnable started by exportMedia for exportType 1; it works directly on the manager's shared
 * renderer and template. It sizes the renderer's watermark for half-size output and sets a half
 * horizontal view scale. Each frame is drawn into a bitmap and handed to a GifEncoder that writes
 * into a memory buffer. Progress goes to the main thread through GifProgressUpdate. The renderer's
 * cancelled flag is reset at the start and polled once per frame, and updateZoom runs on each path
 * out of the encoding block before the listener hears completion or an error.
 */
package app.editor.elements.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.ads.SelectorRenderer;
import app.common.callbacks.Consumer;
import app.template.model.Template;
import app.editor.core.util.FileUtils;
import app.editor.core.util.encoder.GifEncoder;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Background GIF export: renders every step at half the template size into memory, then writes
 * export.gif in one go. A cancel reports onExportComplete(null), as a cancelled MP4 does.
 */
public class GifExportTask implements Runnable {
    public final ExportManager manager;
    /**
     * Receives exportMedia's isMonetize value.
     */
    public final boolean fullSize;
    /**
     * Used to locate the export file.
     */
    public final Context context;

    @Override
    public void run() {
        SelectorRenderer selectorRenderer = manager.renderer;
        // Each progress value is posted to the main thread as its own GifProgressUpdate.
        Consumer<Integer> progressListener = new Consumer<Integer>() {
            @Override
            public void accept(Integer progress) {
                manager.executors.mainThread.execute(new GifProgressUpdate(GifExportTask.this, progress));
            }
        };
        int step = 0;
        // Clears any cancel left over from an earlier export on the same renderer.
        selectorRenderer.cancelled = false;
        // Half the template width; both watermark sides scale from it.
        int gifSize = (int) (selectorRenderer.selection.width * 0.5f);
        float heightFactor;
        float widthFactor;
        // Every branch keeps the watermark at a 2:1 width-to-height ratio. For example, a
        // 1080x1080 template gives a gifSize of 540, and so a watermark of 81x40 (540 × 0.15 = 81,
        // 540 × 0.075 = 40.5, cut to 40).
        if (selectorRenderer.selection.width == 1080 && manager.renderer.selection.height == 1080) {
            heightFactor = 0.075f;
            widthFactor = 0.15f;
        } else if (manager.renderer.selection.width == 1080 && manager.renderer.selection.height == 1920) {
            heightFactor = 0.085f;
            widthFactor = 0.17f;
        } else if ((manager.renderer.selection.width == 1280 && manager.renderer.selection.height == 720) || ((manager.renderer.selection.width == 1920 && manager.renderer.selection.height == 1080) || (manager.renderer.selection.width == 1920 && manager.renderer.selection.height == 1200))) {
            heightFactor = 0.055f;
            widthFactor = 0.11f;
        } else {
            heightFactor = 0.07f;
            widthFactor = 0.14f;
        }
        // Replaces the shared renderer's watermark; the MP4 task sets its own size the same way.
        manager.renderer.watermark = Bitmap.createScaledBitmap(manager.renderer.watermarkSource, (int) (gifSize * widthFactor), (int) (gifSize * heightFactor), true);
        Template template = manager.renderer.selection;
        // Halves the horizontal view scale and passes the current vertical scale through
        // unchanged.
        template.setViewScale(0.5f, template.viewScaleY);
        ByteArrayOutputStream gifOut = new ByteArrayOutputStream();
        byte[] gifBytes;
        // A cancelled export leaves this block with no bytes and without finishing the GIF.
        encode:
        {
            try {
                GifEncoder encoder = new GifEncoder();
                encoder.out = gifOut;
                boolean started = false;
                try {
                    // The header is written by hand before any frame; if writing fails, started
                    // stays false on the encoder.
                    encoder.writeString("GIF89a");
                    started = true;
                } catch (IOException e) {
                }
                encoder.started = started;
                // Converts the frame time from milliseconds to hundredths of a second. For
                // example, 30 fps gives 1000 / 30 = 33.3 ms, then 3.33, rounded to 3.
                encoder.delay = Math.round(1000f / manager.renderer.selection.fps / 10.0f);
                encoder.repeat = 0;
                while (true) {
                    // Re-read on every pass, so the frame count and size come from the renderer's
                    // current selection.
                    Template current = manager.renderer.selection;
                    // Steps run from 0 up to durationFrames, one frame each; a zero duration finishes
                    // an empty GIF at once.
                    if (step >= current.durationFrames) {
                        encoder.finish();
                        gifOut.close();
                        break;
                    }
                    if (manager.renderer.cancelled) {
                        manager.renderer.updateZoom();
                        gifBytes = null;
                        break encode;
                    }
                    // A fresh ARGB_8888 bitmap for each frame at half the template size; for
                    // example, 1080x1920 renders at 540x960.
                    Bitmap bmp = Bitmap.createBitmap((int) (current.width * 0.5f), (int) (current.height * 0.5f), Bitmap.Config.ARGB_8888);
                    manager.renderer.drawSelection(new Canvas(bmp), step);
                    encoder.addFrame(bmp);
                    // Progress is step * 100 / durationFrames, from 0 to 99; step 50 of 200 reports 25.
                    progressListener.accept((int) ((float) (step * 100) / manager.renderer.selection.durationFrames));
                    step++;
                }
            } catch (Exception e) {
                // An exception mid-encode is reported as an error; nothing is saved.
                e.printStackTrace();
                manager.renderer.updateZoom();
                if (manager.listener != null) {
                    ((EditActivity_new.ExportCallback) manager.listener).onExportError(e.getMessage());
                }
                // Returns without writing a file and without calling onExportComplete.
                return;
            }
            manager.renderer.updateZoom();
            gifBytes = gifOut.toByteArray();
        }
        // gifBytes is null only after a cancel.
        if (gifBytes != null) {
            try {
                // Writes to export.gif each time; FileOutputStream truncates any earlier file at
                // that path.
                File gifFile = FileUtils.getExportFile(context, "export.gif");
                String gifPath = gifFile.getPath();
                FileOutputStream out = new FileOutputStream(gifPath);
                try {
                    out.write(gifBytes);
                    out.flush();
                } finally {
                    out.close();
                }
                // The file is added to the gallery before the listener is told it is done.
                FileUtils.addToGallery(manager.getApplication(), gifFile);
                if (manager.listener != null) {
                    ((EditActivity_new.ExportCallback) manager.listener).onExportComplete(gifFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (manager.listener != null) {
                    ((EditActivity_new.ExportCallback) manager.listener).onExportError(e.getMessage());
                }
            }
        } else if (manager.listener != null) {
            ((EditActivity_new.ExportCallback) manager.listener).onExportComplete(null);
        }
    }

    /**
     * The parameter order differs from Mp4ExportTask's: fullSize comes before context here.
     */
    public GifExportTask(ExportManager manager, boolean fullSize, Context context) {
        this.manager = manager;
        this.fullSize = fullSize;
        this.context = context;
    }
}
