/*
 * Fetches typefaces from the Google downloadable fonts provider and keeps them in a shared static
 * cache keyed by family, bold and italic. loadTypeface builds a provider query and sends it on a
 * background handler thread that is created lazily. On success or failure the resulting typeface
 * is stored under its key and passed to the optional callback. On failure, applyStyle derives the
 * typeface from the family's cached regular face, or from the default typeface when that is
 * missing.
 */
package app.ads;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import app.common.callbacks.Consumer;
import app.ads.storage.DefaultStorageHelper;
import app.legend.textanimation.R;

import java.util.HashMap;

public class FontLoader {
    public static DefaultStorageHelper fontProvider;
    /**
     * Written by both provider callbacks under cacheKey keys; the failure path reads the family's
     * regular entry from here.
     */
    public static HashMap<String, Typeface> typefaceCache = new HashMap<>();
    /**
     * Created on the first loadTypeface call and reused afterwards, so every font request shares
     * this one handler thread.
     */
    public static Handler fontHandler;
    public static Context appContext;

    public static final String[] fontFamilies = {
            "Roboto",
            "Lato",
            "Dancing Script",
            "Oswald",
            "Raleway",
            "Montserrat",
            "Merriweather",
            "Nunito",
            "Open Sans",
            "Rubik",
            "Indie Flower",
            "Modak",
            "Playfair Display",
            "Passion One",
            "Libre Baskerville",
    };

    public static void loadTypeface(Context context, final String family, final boolean bold, final boolean italic,
            Consumer<Typeface> callback) {
        // Bold maps to weight 700 and regular to 400.
        Integer weight = bold ? 700 : 400;
        if (weight != null && (weight <= 0 || weight >= 1000)) {
            throw new IllegalArgumentException("Weight must be between 0 and 1000 (exclusive)");
        }

        Float italic_float = italic ? 1f : 0f;
        if (italic_float != null && (italic_float < 0 || italic_float > 1)) {
            throw new IllegalArgumentException("Italic must be between 0 and 1 (inclusive)");
        }

        String query;
        if (weight == null && italic_float == null) {
            query = family;
        } else {
            // Bold italic Lato, for example, gives name=Lato&weight=700&italic=1.0; italic_float
            // is a Float, so it prints with a decimal point.
            StringBuilder builder = new StringBuilder().append("name=").append(family);
            if (weight != null) {
                builder.append("&weight=").append(weight);
            }
            if (italic_float != null) {
                builder.append("&italic=").append(italic_float);
            }
            query = builder.toString();
        }

        // Targets the Google Play Services font provider, whose signature is checked against the
        // certificate array resource.
        FontRequest fontRequest = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms", query, R.array.com_google_android_gms_fonts_certs);
        FontsContractCompat.FontRequestCallback fontCallback = new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                // Stored under the exact style requested; once the regular style is stored, the
                // failure path styles it for the other variants.
                typefaceCache.put(cacheKey(family, bold, italic), typeface);
                if(callback!=null)callback.accept(typeface);
            }

            // The styled variant is derived from the family's cached regular style, or, when the
            // provider gave none (no Play Services), from the default typeface; it is cached and
            // delivered.
            @Override
            public void onTypefaceRequestFailed(int code) {
                Typeface typeface = typefaceCache.containsKey(cacheKey(family, false, false))
                        ? typefaceCache.get(cacheKey(family, false, false)) : Typeface.DEFAULT;
                typeface = applyStyle(typeface, bold, italic);
                typefaceCache.put(cacheKey(family,bold, italic), typeface);
                if(callback!=null)callback.accept(typeface);
            }
        };
        if(fontHandler == null) {
            HandlerThread thread=new HandlerThread("fonts");
            thread.start();
            Looper looper=thread.getLooper();
            fontHandler=new Handler(looper);
        }
        // The request runs on the font thread; the answer comes on the caller's thread.
        FontsContractCompat.requestFont(context.getApplicationContext(), fontRequest, fontCallback, fontHandler);
    }

    /**
     * Concatenates the family and both flags, so Lato bold and not italic gives the key
     * Latotruefalse.
     */
    public static String cacheKey(String family, boolean bold,
            boolean italic) {
        return family + bold + italic;
    }


    /**
     * Maps the two flags to a Typeface style constant (both set gives BOLD_ITALIC) and derives
     * that variant with Typeface.create.
     */
    public static Typeface applyStyle(Typeface typeface, boolean bold, boolean italic) {
        int style;
        if (bold && italic) {
            style = Typeface.BOLD_ITALIC;
        } else if (italic) {
            style = Typeface.ITALIC;
        } else if (bold) {
            style = Typeface.BOLD;
        } else {
            style = Typeface.NORMAL;
        }
        return Typeface.create(typeface, style);
    }
}
