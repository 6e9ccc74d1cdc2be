// Stand-in for Matisse's SelectionSpec: the options of the current pick.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean countable;
    public boolean showSingleMediaType;
    public int maxSelectable = 1;
    public GlideEngine imageEngine;

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec getCleanInstance() {
        // Replaces the object, whereas Matisse resets its single instance in place.
        instance = new SelectionSpec();
        return instance;
    }
}
