package app.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.common.callbacks.Consumer;
import app.template.model.Template;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;

/**
 * Writes the renderer's template as an H.264 MP4 (JCodec), one drawn frame per template frame at
 * the template's fps. Sides are rounded down to even numbers for 4:2:0.
 */
public class Encoder {
    public volatile boolean cancelled;
    public Consumer<Integer> progressListener;
    public SelectorRenderer renderer;
    public int width, height;

    /** Returns true when the file is written, false when cancelled (the partial file is deleted). */
    public boolean encodeMovie(File out, boolean reduced) throws Exception {
        Template template = renderer.selection;
        int w = width & ~1;
        int h = height & ~1;
        int frames = template.durationFrames;
        // design pixels: view scale 1, as the GIF uses 0.5
        template.setViewScale(1f, template.viewScaleY);
        FileChannelWrapper channel = NIOUtils.writableChannel(out);
        try {
            SequenceEncoder sequence = SequenceEncoder.createWithFps(channel, Rational.R(template.fps, 1));
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            int[] argb = new int[w * h];
            Picture picture = Picture.create(w, h, ColorSpace.RGB);
            byte[] rgb = picture.getPlaneData(0);
            for (int frame = 0; frame < frames; frame++) {
                if (cancelled) {
                    NIOUtils.closeQuietly(channel);
                    out.delete();
                    return false;
                }
                bitmap.eraseColor(0xff000000);
                renderer.drawSelection(new Canvas(bitmap), frame);
                bitmap.getPixels(argb, 0, w, 0, 0, w, h);
                for (int i = 0, j = 0; i < argb.length; i++) {
                    int c = argb[i];
                    rgb[j++] = (byte) (((c >> 16) & 0xff) - 128);
                    rgb[j++] = (byte) (((c >> 8) & 0xff) - 128);
                    rgb[j++] = (byte) ((c & 0xff) - 128);
                }
                sequence.encodeNativeFrame(picture);
                if (progressListener != null) {
                    progressListener.accept(frame * 100 / frames);
                }
            }
            sequence.finish();
            return true;
        } finally {
            NIOUtils.closeQuietly(channel);
            renderer.updateZoom();
        }
    }
}
