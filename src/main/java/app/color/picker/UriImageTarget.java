/*
 * Receives the bitmap Glide loaded for a picked gallery file and centers it on a canvas sized from
 * the layer's height and width. The result becomes both the small and the full asset. The renderer
 * is rebuilt after setAsset so it starts from the layer's new bitmap, and then the filter strip is
 * redrawn.
 */
package app.color.picker;

import android.graphics.Bitmap;
import android.util.Log;

import app.ads.ImageProcessor;
import app.template.model.AssetThumbnail;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class UriImageTarget extends SimpleTarget<Bitmap> {
    public final ImageEditPanel panel;

    public UriImageTarget(ImageEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Bitmap result = resource;
        Log.v("dim", "w"+result.getWidth() + " h: "+result.getHeight());
        result = ImageProcessor.centerOnCanvas(result, panel.editorState.height, panel.editorState.width);
        panel.editorState.setAsset(new AssetThumbnail(result, result));
        panel.filterRenderer = new ImageProcessor(panel.editorState.getBitmap());
        panel.populateFilters();
    }
}
