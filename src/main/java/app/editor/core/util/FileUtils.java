package app.editor.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.common.callbacks.Consumer;
import app.legend.textanimation.R;

import java.io.File;

/**
 * The app's saved files: the base folder, the export files in {@code <base>/<app_name>/}, their
 * content Uri and the system share; and the storage permission request of an activity.
 */
public class FileUtils {

    public static final int REQUEST_STORAGE = 254;

    public Activity activity;
    public Consumer<Boolean> callback;

    public FileUtils(Activity activity, Consumer<Boolean> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Asks for the storage permission; the answer comes back through onRequestPermissionsResult. */
    public void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    /** To be called from the activity's onRequestPermissionsResult: tells the callback if it was granted. */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE && callback != null) {
            callback.accept(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public static String getBaseDirectory(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** A new file in {@code <base>/<app_name>/}: "export.gif" gives "export_<time>.gif". */
    public static File getExportFile(Context context, String name) {
        File folder = new File(new File(getBaseDirectory(context)), context.getString(R.string.app_name));
        folder.mkdirs();
        int dot = name.lastIndexOf('.');
        return new File(folder, name.substring(0, dot) + "_" + System.currentTimeMillis() + name.substring(dot));
    }

    public static void addToGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static Uri getFileUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    /** Offers the file to any app through the system chooser. */
    public static void shareFile(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(path.endsWith(".mp4") ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(activity, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
