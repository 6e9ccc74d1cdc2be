package app.editor.core.util;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Positive button of the storage rationale dialog: asks for the permission.
 */
public class PermissionAgreeListener implements MaterialDialog.SingleButtonCallback {

    public final FileUtils helper;

    public PermissionAgreeListener(FileUtils helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        helper.requestPermission();
    }
}
