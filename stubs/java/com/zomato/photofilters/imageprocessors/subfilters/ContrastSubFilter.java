// Stand-in for AndroidPhotoFilters' ContrastSubFilter: scales each channel around mid grey (1 = unchanged).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter extends SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        float c = contrast, t = 128 * (1 - contrast);
        return applyMatrix(inputImage, new ColorMatrix(new float[]{
                c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));
    }
}
