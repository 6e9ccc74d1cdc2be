// Stand-in for AndroidPhotoFilters' SaturationSubFilter: 1 = unchanged, 0 or less = grey.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubFilter extends SubFilter {
    private final float level;

    public SaturationSubFilter(float level) {
        this.level = level;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(Math.max(level, 0));
        return applyMatrix(inputImage, matrix);
    }
}
