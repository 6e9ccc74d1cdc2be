// Stand-in for AndroidPhotoFilters' SubFilter: one step of a filter, done in Java (no native library).
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public abstract class SubFilter {

    public abstract Bitmap process(Bitmap inputImage);

    // the image drawn through a colour matrix into a new bitmap
    protected static Bitmap applyMatrix(Bitmap input, ColorMatrix matrix) {
        Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(output).drawBitmap(input, 0, 0, paint);
        return output;
    }

    // the image's pixels through one lookup table per channel (index 0..255)
    protected static Bitmap applyTables(Bitmap input, int[] red, int[] green, int[] blue) {
        int w = input.getWidth(), h = input.getHeight();
        int[] pixels = new int[w * h];
        input.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | (red[(p >> 16) & 0xff] << 16) | (green[(p >> 8) & 0xff] << 8) | blue[p & 0xff];
        }
        Bitmap output = input.isMutable() ? input : input.copy(Bitmap.Config.ARGB_8888, true);
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    protected static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
