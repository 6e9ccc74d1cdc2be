/*
 * Closes the dialog for any button; the shared INSTANCE is the Cancel action of the
 * watermark-removal dialog.
 */
package app.ui.watermark;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
