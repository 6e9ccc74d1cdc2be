/*
 * Handles a video cell's delete button by asking for confirmation about the path at position,
 * fixed when the cell was bound.
 */
package app.gallery.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.legend.textanimation.R;

public class VideoDeleteListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final int position;

    public VideoDeleteListener(VideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The dialog uses the adapter's activity and custom style; Yes hands this object to
        // VideoConfirmDeleteListener, which reads adapter and position, while No only dismisses.
        new AlertDialog.Builder(this.adapter.activity, R.style.AlertDialogCustom).setMessage("Are You Sure To Remove This Video?").setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("Yes", new VideoConfirmDeleteListener(this)).create().show();
    }
}
