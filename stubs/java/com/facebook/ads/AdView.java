// Stand-in for Audience Network's AdView (banner): loads end in onError (no fill), nothing is shown.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }
}
