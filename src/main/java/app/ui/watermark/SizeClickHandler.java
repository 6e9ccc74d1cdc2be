package app.ui.watermark;

import android.view.View;

import app.color.picker.SizeDialog;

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
        controller.sizeList.smoothScrollToPosition(position);
        controller.sizeAdapter.selectedPosition = position;
        // A full rebind clears the old highlight as well as drawing the new one, since only one
        // item stores selection.
        controller.sizeAdapter.notifyDataSetChanged();
        // The custom item asks for the size that applySelection gives the template.
        if (position == 0) {
            final SizeAdapter adapter = controller.sizeAdapter;
            new SizeDialog(controller.activity, new SizeDialog.SizeDialogListener() {
                @Override
                public void onSizeEntered(int width, int height) {
                    adapter.customWidth = width;
                    adapter.customHeight = height;
                }
            }, adapter.customWidth, adapter.customHeight).dialog.show();
        }
    }
}
