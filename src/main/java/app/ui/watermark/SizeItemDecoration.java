/*
 * Lays out the size list so that items carry no offsets of their own. Instead, the RecyclerView
 * itself is padded on both sides by a quarter of the current display width. The padding is
 * recomputed and set each time an item's offsets are asked for.
 */
package app.ui.watermark;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

public class SizeItemDecoration extends RecyclerView.ItemDecoration {
    public Context context;

    // Pads the list by a quarter of the screen width on both sides
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // Items get no spacing; all spacing comes from the parent padding set below.
        outRect.set(0, 0, 0, 0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // A 1080-pixel-wide display gives 270 pixels of padding on each side.
        int padding = (int) (size.x / 4f);
        parent.setPadding(padding, 0, padding, 0);
    }

    public SizeItemDecoration(Context context) {
        this.context = context;
    }
}
