package app.ui.watermark;

import android.view.View;

/**
 * Resolution click listener.
 * Invoked when the user clicks on a resolution item; scrolls to it and marks it as selected.
 */
public class SizeClickHandler implements SizeAdapter.OnSizeClickListener {

    public final WatermarkController controller;

    public SizeClickHandler(WatermarkController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(View view, int position) {
        controller.sizeList.m0(position);
        controller.sizeAdapter.selectedPosition = position;
        // A full rebind clears the old highlight as well as drawing the new one, since only one
        // item stores selection.
        controller.sizeAdapter.notifyDataSetChanged();
    }
}
