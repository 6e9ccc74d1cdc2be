/*
 * Static helpers for the editor: a color palette read from a resource array, with a list of
 * lighter shades for each color; list persistence as JSON in a private preferences file; dp to
 * pixel conversion; and point distance and rotation about a pivot. buildPalette must run before
 * paletteColors or shadePalettes are read, because both stay null until then. saveList and
 * loadList use the same file, named after the package plus "_cache", so a list is read back by the
 * name it was saved under.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;

import androidx.core.math.MathUtils;

import app.legend.textanimation.R;

import app.text.palette.type.ListTypeToken;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PaletteUtils {
    public static List<Integer> paletteColors;
    /**
     * Parallel to paletteColors: entry i holds the shade list of color i, with that color first
     * and its lighter versions after it.
     */
    public static List<Integer>[] shadePalettes;

    public static int rotateHandleRadius;
    public static int cornerHandleRadius;

    /**
     * Returns null for a null context or an absent key. The token fixes the type to a raw List, so
     * Gson builds untyped elements and numbers come back as Double.
     */
    public static List loadList(Context context, String name) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_cache", Context.MODE_PRIVATE);
        String json = preferences.getString(name, null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new ListTypeToken().getType();
            // An empty document yields null. Malformed JSON or trailing content, such as "[1] x",
            // throws instead of silently dropping the tail.
            return gson.fromJson(json, type);
        }
        return null;
    }

    public static final int logMessage(String message) {
        return Log.d("AppOpenManager", message);
    }

    public static void buildPalette(Context context) {

        TypedArray colors = context.getResources().obtainTypedArray(R.array.default_palette);
        try {
            shadePalettes = new ArrayList[colors.length()];

            paletteColors = new ArrayList<>();
            for (int i = 0; i < colors.length(); i++) {
                // Each entry must be a string that Color.parseColor accepts, such as #RRGGBB.
                paletteColors.add(Color.parseColor(colors.getString(i)));
                shadePalettes[i] = shadeColor(Color.parseColor(colors.getString(i)));
            }
        } finally {
            colors.recycle();
        }

    }

    public static void saveList(Context context, String name, List list) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // The list is serialized with its runtime class, such as ArrayList, and apply() writes it
        // asynchronously.
        Class type = list.getClass();
        editor.putString(name, gson.toJson(list, type));
        editor.apply();
    }

    public static int dpToPx(float dp, Context context) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // densityDpi / 160 is the dp scale, so at 480 dpi 10 dp gives 10 * 3 = 30 px. The cast
        // truncates, so 10.5 px becomes 10.
        float px = dp * (densityDpi / 160);
        return (int) px;
    }

    public static float distance(int x1, int y1, int x2, int y2) {
        // Euclidean distance: (0, 0) to (3, 4) gives 5.
        return (float) Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    /**
     * Rotates (x, y) by angle degrees about the pivot and returns the new x; rotateY gives the
     * matching y. Rotating (1, 0) by 90 about (0, 0) gives x = 0 and y = 1, which turns clockwise
     * on a canvas whose y axis points down.
     */
    public static float rotateX(float angle, float x, float y, float pivotX, float pivotY) {
        double rad = angle * Math.PI / 180;
        return (float) (Math.cos(rad) * (x - pivotX) + pivotX - Math.sin(rad) * (y - pivotY));
    }

    public static float rotateY(float angle, float x, float y, float pivotX, float pivotY) {
        double rad = angle * Math.PI / 180;
        return (float) (Math.cos(rad) * (y - pivotY) + (Math.sin(rad) * (x - pivotX) + pivotY));
    }

    /**
     * Returns shadeCount + 1 colors: the input first, then the same hue and saturation with
     * lightness set to (i + 1) / shadeCount. With shadeCount 4 that is 0.25, 0.5, 0.75
     * and 1.0, so the last shade is always white.
     */
    private static List<Integer> shadeColor(int color) {
        List<Integer> shades = new ArrayList<>();
        shades.add(color);
        for (int i = 0; i < DesignPresets.shadeCount; i++) {
            float amount = (float) (i + 1) / DesignPresets.shadeCount;
            float[] hsl = new float[3];

            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);

            // RGB to HSL
            float f = red / 255.0f;
            float gf = green / 255.0f;
            float bf = blue / 255.0f;
            float max = Math.max(f, Math.max(gf, bf));
            float min = Math.min(f, Math.min(gf, bf));
            float deltaMaxMin = max - min;
            float lightness = (max + min) / 2.0f;
            // A gray input has no hue and no saturation. From here on min holds the hue and f the
            // saturation.
            if (max == min) {
                min = 0.0f;
                f = 0.0f;
            } else {
                // The hue is computed in sixths of a circle, chosen by which channel is largest,
                // and turned into degrees below.
                min = max == f ? ((gf - bf) / deltaMaxMin) % 6.0f : max == gf ? ((bf - f) / deltaMaxMin) + 2.0f : ((f - gf) / deltaMaxMin) + 4.0f;
                // For pure red (1, 0, 0): delta 1, lightness 0.5, hue 0, saturation 1 / (1 - 0) =
                // 1.
                f = deltaMaxMin / (1.0f - Math.abs((2.0f * lightness) - 1.0f));
            }
            min = (min * 60.0f) % 360.0f;
            if (min < 0.0f) {
                min += 360.0f;
            }
            hsl[0] = MathUtils.clamp(min, 0.0f, 360.0f);
            hsl[1] = MathUtils.clamp(f, 0.0f, 1.0f);
            hsl[2] = MathUtils.clamp(lightness, 0.0f, 1.0f);
            // The measured lightness is replaced by the shade amount, so only hue and saturation
            // carry over from the input.
            hsl[2] = amount;

            // HSL back to RGB with the lightness replaced by the shade amount
            float hue = hsl[0];
            // Sectors 0 to 5 decide how c and x fill r, g and b. Case 6 takes a hue of exactly
            // 360, the clamp's upper limit.
            int hslIndex = (int) hue / 60;
            float sat = hsl[1];
            float val = hsl[2];
            float c = (1 - Math.abs(2 * val - 1)) * sat;
            float x = c * (1 - Math.abs((hue / 60f) % 2 - 1));
            float m = val - 0.5f * c;
            float r = 0, g = 0, b = 0;
            switch (hslIndex) {
                case 0:
                    r = c;
                    g = x;
                    b = 0;
                    break;
                case 1:
                    r = x;
                    g = c;
                    b = 0;
                    break;
                case 2:
                    r = 0;
                    g = c;
                    b = x;
                    break;
                case 3:
                    r = 0;
                    g = x;
                    b = c;
                    break;
                case 4:
                    r = x;
                    g = 0;
                    b = c;
                    break;
                case 5:
                case 6:
                    r = c;
                    g = 0;
                    b = x;
                    break;
            }
            // Pure red at amount 0.25 gives c = 0.5, x = 0 and m = 0, so r = round(127.5) = 128
            // and the shade is (128, 0, 0).
            r = Math.round((r + m) * 255);
            g= Math.round((g + m) * 255);
            b= Math.round((b + m) * 255);
            shades.add(Color.rgb(MathUtils.clamp((int) r, 0, 255), MathUtils.clamp((int) g, 0, 255), MathUtils.clamp((int) b, 0, 255)));
            Log.v("colors", "shade: "+amount);
        }
        return shades;
    }
}
