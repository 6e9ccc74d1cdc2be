package app.editor.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public final SwipeActionTarget listener;

    public ItemTouchCallback(SwipeActionTarget swipeActionTarget) {
        this.listener = swipeActionTarget;
    }

    // Rows drag up and down and swipe away to either side.
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    // Restores elevation, translation and alpha of the item once the interaction ends.
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        holder.itemView.setAlpha(1.0f);
        if (holder instanceof ClearableHolder) {
            ((ClearableHolder) holder).clearView();
        }
    }

    // Draws the item while it is swiped (fading out) or dragged (raised above its siblings).
    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Alpha falls linearly with horizontal distance. With a 400px item, a dX of 200 gives 0.5,
        // and a dX of ±400 gives 0.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            viewHolder.itemView.setAlpha(1.0f - (Math.abs(dX) / viewHolder.itemView.getWidth()));
            viewHolder.itemView.setTranslationX(dX);
            return;
        }
        // A dragged item is raised above its siblings while it follows the finger.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
