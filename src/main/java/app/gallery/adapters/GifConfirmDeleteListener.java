package app.gallery.adapters;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import app.legend.textanimation.my_albums.MyGifsActivity;

import java.io.File;
import java.io.IOException;

/**
 * Deletes the GIF file, its list entry and its media store row.
 */
public class GifConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final GifDeleteListener deleteListener;

    public GifConfirmDeleteListener(GifDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(DialogInterface dialog, int which) {
        File imgFile = new File(this.deleteListener.adapter.paths.get(this.deleteListener.position));
        // The path leaves the list only if the file was really deleted. The grid is refreshed
        // either way, and an emptied list brings back the empty-state text.
        if (imgFile.delete()) {
            this.deleteListener.adapter.paths.remove(this.deleteListener.position);
        }
        this.deleteListener.adapter.notifyDataSetChanged();
        if (this.deleteListener.adapter.paths.isEmpty()) {
            ((MyGifsActivity) this.deleteListener.adapter.activity).emptyText.setVisibility(View.VISIBLE);
        }
        // A file that could not be deleted keeps its media store row.
        if (imgFile.exists()) return;
        ContentResolver contentResolver = this.deleteListener.adapter.activity.getContentResolver();
        String path = null;
        // Media store rows are matched by canonical path, falling back to the absolute path if
        // canonicalising throws.
        try {
            path = imgFile.getCanonicalPath();
        } catch (IOException e) {
            path = imgFile.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        // A media store that refuses the row (one the app does not own, e.g. from an earlier
        // install) throws; the file and its list entry are gone already.
        try {
            int deletedRows = contentResolver.delete(uri, "_data=?", new String[]{path});
            // If nothing matched and the two path forms differ, retry with the absolute path.
            if (deletedRows == 0 && !imgFile.getAbsolutePath().equals(path)) {
                contentResolver.delete(uri, "_data=?", new String[]{imgFile.getAbsolutePath()});
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
