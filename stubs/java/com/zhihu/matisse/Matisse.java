// Stand-in for Matisse (zhihu): the picker is the system's (ACTION_GET_CONTENT for images), see MatisseActivity.
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

public final class Matisse {
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }
}
