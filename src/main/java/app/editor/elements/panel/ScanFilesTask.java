/*
 * Counts the .gif and .mp4 files in the app-named folder under the base directory on a background
 * thread, creating the folder if it is absent. It then writes both counts to the activity's labels
 * on the UI thread.
 */
package app.editor.elements.panel;

import android.os.AsyncTask;

import app.editor.core.util.FileUtils;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.StartingActivity;

import java.io.File;

public class ScanFilesTask extends AsyncTask<Void, Void, Void> {

	public final StartingActivity activity;

	public ScanFilesTask(StartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public Void doInBackground(Void... params) {
		try {
			File appFolder = new File(new File(FileUtils.getBaseDirectory(activity.getApplicationContext())), activity.getResources().getString(R.string.app_name));
			if (!appFolder.exists())
				appFolder.mkdirs();
			File[] files = appFolder.listFiles();
			// The counts add to the activity's current values, so a second run counts the same
			// files again; a null result from listFiles ends the loop through the catch.
			for (int i = 0; i < files.length ; i++) {
				if (files[i].getAbsolutePath().endsWith(".gif")) {
					activity.myGifsCount++;
				}
				// only .mp4 files are videos, as in the my videos list
				else if (files[i].getAbsolutePath().endsWith(".mp4")) {
					activity.myVideosCount++;
				}
			}
		}
		catch (Exception e) {
			// an unreadable folder leaves the counts as they are
		}
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.myVideosLabel.setText("" + activity.myVideosCount);
		activity.myGifsLabel.setText("" + activity.myGifsCount);
	}
}
