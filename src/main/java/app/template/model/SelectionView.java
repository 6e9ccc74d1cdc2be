package app.template.model;

import android.content.Context;
import android.view.View;

/**
 * A view that is never shown: it gives a Lottie drawable drawn on a SurfaceView canvas a View
 * callback, and with it a Context.
 */
public class SelectionView extends View {
    public SelectionView(Context context) {
        super(context);
    }
}
