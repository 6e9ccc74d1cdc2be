// Stand-in for AndroidPhotoFilters' VignetteSubFilter: darkens the corners, alpha 0..255 at the edge.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Context goes unused in this stub, which paints a radial gradient; the library instead draws its
 * own vignette image, loaded through the context.
 */
public class VignetteSubFilter extends SubFilter {
    private final int alpha;

    public VignetteSubFilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        Bitmap output = inputImage.isMutable() ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        float cx = output.getWidth() / 2f, cy = output.getHeight() / 2f;
        Paint paint = new Paint();
        paint.setShader(new RadialGradient(cx, cy, (float) Math.hypot(cx, cy),
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(Math.min(alpha, 255), 0, 0, 0)},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(output).drawRect(0, 0, output.getWidth(), output.getHeight(), paint);
        return output;
    }
}
