/*
 * Click handler for a GIF cell's delete button that asks for confirmation before removing the file
 * at the stored position.
 */
package app.gallery.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.legend.textanimation.R;

public class GifDeleteListener implements View.OnClickListener {
    public final GifAdapter adapter;
    public final int position;

    public GifDeleteListener(GifAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Only Yes deletes, by passing this listener to GifConfirmDeleteListener, which reads
        // adapter and position from it; No just dismisses the dialog.
        new AlertDialog.Builder(this.adapter.activity, R.style.AlertDialogCustom).setMessage("Are You Sure To Remove This Gif?").setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("Yes", new GifConfirmDeleteListener(this)).create().show();
    }
}
