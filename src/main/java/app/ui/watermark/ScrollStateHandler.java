package app.ui.watermark;

import app.text.anim.scroll.ScrollObserver;

/**
 * Receives the idle-scroll events from the ScrollObserver registered in WatermarkController.
 */
public class ScrollStateHandler
        implements ScrollObserver.ScrollCallback {

    public final WatermarkController controller;

    public ScrollStateHandler(WatermarkController controller) {
        this.controller = controller;
    }

    // The item the list snapped to becomes the selected size, as a tap on it does.
    @Override
    public void onSnapPositionChange(int position) {
        controller.sizeAdapter.selectedPosition = position;
        controller.sizeAdapter.notifyDataSetChanged();
    }

}
