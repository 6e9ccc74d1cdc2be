/*
 * Produces an edited copy of a source bitmap for an image layer. The source is drawn through a
 * rotate, flip and scale matrix about its centre onto a bitmap of the same size. A chain of photo
 * sub-filters then runs: brightness, saturation, contrast, and optionally a preset group from the
 * static filters list. Out-of-memory errors fall back to the source bitmap or to the last bitmap
 * that was filtered successfully. centerOnCanvas separately places a bitmap at the centre of a new
 * bitmap of a given size.
 */
package app.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import app.text.layer.ImageLayer;

import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies rotation, flipping, scaling and color filters of an image layer to a bitmap.
 */
public class ImageProcessor {

    // the photo filters (EffectGroups) the editor offers, built by EditActivity_new
    public static List<EffectGroup> filters;

    /**
     * 0 means no lookup filter; otherwise entry lutIndex - 1 of filters is applied.
     */
    public int lutIndex = 0;
    /**
     * The input bitmap; each process call starts again from it.
     */
    public Bitmap sourceBitmap;
    /**
     * Recreated on every process call to hold the transformed image, which is the first input to
     * the filter chain.
     */
    public Bitmap processedBitmap;
    /**
     * While false, process copies lutIndex from the layer's filter on every call.
     */
    public boolean initialized=false;

    public Bitmap process(ImageLayer layer){
        if(!initialized) {
            lutIndex = layer.filter;
        }
        try {
            processedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas canvas = new Canvas(processedBitmap);

            Matrix bitmapMatrix = new Matrix();
            // The matrix stays identity unless some transform is set. Rotation about the centre
            // comes first, then flip and scale about the same centre; a flip is a negative factor,
            // so flipHorizontal with scale 2 gives an x factor of -2 and a y factor of 2.
            if (layer.flipHorizontal || layer.flipVertical || layer.rotation !=0 || layer.scale != 1) {
                if (layer.rotation != 0) {
                    bitmapMatrix.postRotate(layer.rotation, processedBitmap.getWidth() / 2, processedBitmap.getHeight() / 2);
                }
                if (layer.flipHorizontal || layer.flipVertical || layer.scale != 1) {
                    bitmapMatrix.postScale(layer.flipHorizontal ? -1 * layer.scale : 1 * layer.scale,
                            layer.flipVertical ? -1 * layer.scale : 1 * layer.scale, processedBitmap.getWidth() / 2, processedBitmap.getHeight() / 2);
                }
            }
            canvas.drawBitmap(sourceBitmap, bitmapMatrix, new Paint());
            // process color settings
            List<SubFilter> subFilters = new ArrayList<>();
            // The neutral values are brightness 0, saturation 50 and contrast 50. Other saturation
            // and contrast values become factors divided by 50, so 75 gives 1.5 and 25 gives 0.5.
            if (layer.brightness != 0) {
                subFilters.add(new BrightnessSubFilter(layer.brightness));
            }
            if (layer.saturation != 50) {
                subFilters.add(new SaturationSubFilter(layer.saturation / 50f));
            }
            if (layer.contrast != 50) {
                subFilters.add(new ContrastSubFilter(layer.contrast / 50f));
            }
            // lutIndex k selects filters entry k-1, so 1 picks the first group; its sub-filters
            // run after the colour adjustments.
            if (lutIndex != 0) {
                subFilters.addAll(ImageProcessor.filters.get(lutIndex-1).subFilters);
            }
            Log.v("sat", "sat: "+layer.saturation/50f);
            Bitmap inputBitmap = processedBitmap;
            if (inputBitmap != null) {
                for (SubFilter filter : subFilters) {
                    try {
                        // A filter that runs out of memory is retried once after a garbage
                        // collection request; if it fails again it is skipped, and the chain
                        // continues from the last bitmap that succeeded.
                        inputBitmap = filter.process(inputBitmap);
                    } catch (OutOfMemoryError ignored) {
                        System.gc();
                        try {
                            inputBitmap = filter.process(inputBitmap);
                        } catch (OutOfMemoryError e) {

                        }
                    }
                }
            }
            return inputBitmap;
        } catch (OutOfMemoryError ignored){
            Log.e("memory", "low memory while creating bitmap for Image processor");
            return sourceBitmap;
        }

    }

    public ImageProcessor(Bitmap sourceBitmap){
        this.sourceBitmap = sourceBitmap;
    }


    // draws the bitmap centered on a new bitmap of the given size
    public static Bitmap centerOnCanvas(Bitmap bitmap, int finalWidth, int finalHeight){
        Bitmap outputBitmap = Bitmap.createBitmap(finalWidth, finalHeight, bitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        // The input's centre meets the output's centre, so a larger input is cropped on each side;
        // a 100x50 bitmap on a 200x200 output lands at 50,75.
        canvas.drawBitmap(bitmap, (int) (canvas.getWidth()/2f-bitmap.getWidth()/2f),
                (int) (canvas.getHeight()/2f-bitmap.getHeight()/2f), new Paint());
        return outputBitmap;
    }
}
