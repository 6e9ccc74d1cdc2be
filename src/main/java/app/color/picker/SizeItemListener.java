/*
 * Handles taps in the size list. It moves the highlight to the tapped entry, then either opens a
 * custom-size dialog for entry 0 or reports the index straight to the panel's sizeListener.
 */
package app.color.picker;

import android.view.View;

import app.ads.DesignPresets;
import app.ui.watermark.SizeAdapter;

public class SizeItemListener implements SizeAdapter.OnSizeClickListener {

    public final SizeSelectPanel panel;

    public SizeItemListener(SizeSelectPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(View view, final int position) {
        panel.sizeList.smoothScrollToPosition(position);
        // The highlight changes before either path, so it moves even if the custom-size dialog is
        // later cancelled.
        panel.sizeAdapter.selectedPosition = position;
        panel.sizeAdapter.notifyDataSetChanged();

        // For the prefill, sizeIndex 0 uses the saved custom width and height; any other sizeIndex
        // uses the preset at sizeIndex - 1. For example, sizeIndex 3 prefills designWidths[2] and
        // designHeights[2].
        if (position == 0) {
            new SizeDialog(panel.host, new SizeDialog.SizeDialogListener() {
                @Override
                public void onSizeEntered(int width, int height) {
                    panel.sizeListener.onSizeSelected(0, width, height);
                }
            }, panel.settings.sizeIndex == 0 ? panel.settings.width : DesignPresets.designWidths[panel.settings.sizeIndex - 1], panel.settings.sizeIndex == 0 ? panel.settings.height : DesignPresets.designHeights[panel.settings.sizeIndex - 1]).dialog.show();
        } else {
            // Entries other than 0 send width and height as 0 along with their index.
            panel.sizeListener.onSizeSelected(position, 0, 0);
        }


    }
}
