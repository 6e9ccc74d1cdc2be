package app.editor.touch;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.legend.textanimation.R;

import e.i.j.o;
import e.r.b.k_2;

public class ItemTouchCallback extends k_2.d_2 {

    public final SwipeActionTarget listener;

    public ItemTouchCallback(SwipeActionTarget swipeActionTarget) {
        this.listener = swipeActionTarget;
    }

    // Restores elevation, translation and alpha of the item once the interaction ends.
    @Override
    public void a(RecyclerView recyclerView, RecyclerView.b0 holder) {
        View view = holder.itemView;
        // Elevation exists only from API 21 on. The tag is cleared even when it holds no Float, so
        // the next drag saves a fresh original value.
        if (Build.VERSION.SDK_INT >= 21) {
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                o.D(view, ((Float) tag).floatValue());
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        holder.itemView.setAlpha(1.0f);
        if (holder instanceof ClearableHolder) {
            ((ClearableHolder) holder).clearView();
        }
    }

    // Draws the item while it is swiped (fading out) or dragged (raised above its siblings).
    @Override
    public void f(Canvas canvas, RecyclerView recyclerView, RecyclerView.b0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Alpha falls linearly with horizontal distance. With a 400px item, a dX of 200 gives 0.5,
        // and a dX of ±400 gives 0.
        if (actionState == 1) {
            viewHolder.itemView.setAlpha(1.0f - (Math.abs(dX) / viewHolder.itemView.getWidth()));
            viewHolder.itemView.setTranslationX(dX);
            return;
        }
        float maxElevation = 0.0f;
        View view = viewHolder.itemView;
        // The original elevation is saved only once per drag, while the tag is still empty, so a()
        // restores the value from before the drag. The item goes one unit above its highest
        // sibling: with siblings at 2 and 4, it is set to 5.
        if (Build.VERSION.SDK_INT >= 21 && isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            Float originalElevation = o.k(view);
            int childCount = recyclerView.getChildCount();
            for (int i2 = 0; i2 < childCount; i2++) {
                View child = recyclerView.getChildAt(i2);
                if (child != view) {
                    maxElevation = Math.max(maxElevation, o.k(child));
                }
            }
            o.D(view, maxElevation + 1.0f);
            view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
        }
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }
}
