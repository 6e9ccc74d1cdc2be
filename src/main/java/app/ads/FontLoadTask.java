/*
 * A Runnable that asks FontLoader for all four variants of one family (regular, italic, bold, bold
 * italic), using FontLoader.appContext, which must be set beforehand. No callback is passed, so
 * the results only go into FontLoader's cache.
 */
package app.ads;

import android.content.Context;

public final class FontLoadTask implements Runnable {

    public final String fontFamily;

    public FontLoadTask(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    @Override
    public void run() {
        Context appContext = FontLoader.appContext;
        FontLoader.loadTypeface(appContext, fontFamily, false, false, null);
        FontLoader.loadTypeface(appContext, fontFamily, false, true, null);
        FontLoader.loadTypeface(appContext, fontFamily, true, false, null);
        FontLoader.loadTypeface(appContext, fontFamily, true, true, null);
    }
}
