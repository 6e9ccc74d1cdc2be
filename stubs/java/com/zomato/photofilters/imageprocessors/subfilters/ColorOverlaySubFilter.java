// Stand-in for AndroidPhotoFilters' ColorOverlaySubFilter: adds depth times each colour factor to its channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubFilter extends SubFilter {
    private final int depth;
    private final float red, green, blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return applyMatrix(inputImage, new ColorMatrix(new float[]{
                1, 0, 0, 0, depth * red, 0, 1, 0, 0, depth * green, 0, 0, 1, 0, depth * blue, 0, 0, 0, 1, 0}));
    }
}
