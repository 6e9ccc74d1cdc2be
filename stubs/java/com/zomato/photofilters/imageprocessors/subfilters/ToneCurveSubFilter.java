// Stand-in for AndroidPhotoFilters' ToneCurveSubFilter: curves through the given points (linear between
// them) for all channels (rgb) and then for red, green and blue; a null array leaves that curve out.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ToneCurveSubFilter extends SubFilter {
    private final int[] red, green, blue;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        int[] rgb = curve(rgbKnots, null);
        red = curve(redKnots, rgb);
        green = curve(greenKnots, rgb);
        blue = curve(blueKnots, rgb);
    }

    // the lookup table of a curve, applied after the table "before"
    private static int[] curve(Point[] knots, int[] before) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            int v = before == null ? i : before[i];
            if (knots != null && knots.length > 0) {
                int k = 1;
                while (k < knots.length - 1 && knots[k].x < v) k++;
                Point a = knots[k - 1 < 0 ? 0 : k - 1], b = knots[Math.min(k, knots.length - 1)];
                float y = b.x == a.x ? b.y : a.y + (b.y - a.y) * (v - a.x) / (b.x - a.x);
                v = clamp(y);
            }
            table[i] = v;
        }
        return table;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        return applyTables(inputImage, red, green, blue);
    }
}
