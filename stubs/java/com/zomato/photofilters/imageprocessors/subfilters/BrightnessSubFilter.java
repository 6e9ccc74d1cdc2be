// Stand-in for AndroidPhotoFilters' BrightnessSubFilter: adds the value to each colour channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter extends SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return applyMatrix(inputImage, new ColorMatrix(new float[]{
                1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0}));
    }
}
