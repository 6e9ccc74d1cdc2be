/*
 * Robolectric tests for the album screens that list saved GIFs and videos and for the share screen
 * they open. Before each test, FileProvider's static root cache is emptied and four small files
 * are written into the albums folder. The tests build activities, wait on the main looper with
 * idleUntil until an adapter exists, click views in grid cells or on the share screen, and then
 * inspect the intents the shadow activity records, the dialogs and toasts that Robolectric
 * captured, and the files left on disk.
 */
package app.legend.textanimation.my_albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import app.editor.core.util.FileUtils;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.EditActivity_new;
import app.legend.textanimation.ui.editScreen.ShareActivity;
import app.legend.textanimation.ui.mainScreen.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumsShareTest {

    /**
     * The application context of the current test. It is used to find the storage folder, to read
     * the app name and to reach the shadow package manager.
     */
    Context context = RuntimeEnvironment.getApplication();
    /**
     * The four files written by the setup method. Index 0 and 1 are GIFs and index 2 and 3 are
     * MP4s, so each album should list exactly two of them.
     */
    File[] files = new File[4];

    /** Two GIFs and two MP4s in the albums folder. */
    @Before
    public void files() throws Exception {
        // FileProvider keeps the roots of the first test's storage folder; each test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The albums folder is the base directory plus a subfolder named after the app_name
        // string. The album screens are expected to list this folder.
        File folder = new File(FileUtils.getBaseDirectory(context), context.getString(R.string.app_name));
        folder.mkdirs();
        for (int i = 0; i < 4; i++) {
            // The ternary gives the names 0.gif and 1.gif for i = 0 and 1, and 2.mp4 and 3.mp4 for
            // i = 2 and 3.
            files[i] = new File(folder, i + (i < 2 ? ".gif" : ".mp4"));
            // Each file gets non-empty content that differs by index, such as "data 2".
            Files.write(files[i].toPath(), ("data " + i).getBytes());
        }
    }

    /**
     * Polls up to 100 rounds, idling the main looper and then sleeping 20 ms in each round, so it
     * waits about 2 seconds at most. The final assertion makes the test fail if the condition
     * never becomes true.
     */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Each album lists its own files; preview opens the share screen, share offers the file, delete empties it. */
    @Test
    public void albumsListPreviewShareAndDelete() throws Exception {
        MyVideosActivity videos = Robolectric.buildActivity(MyVideosActivity.class).setup().get();
        idleUntil(() -> videos.adapter != null);
        assertEquals(2, videos.adapter.getCount());

        MyGifsActivity gifs = Robolectric.buildActivity(MyGifsActivity.class).setup().get();
        idleUntil(() -> gifs.adapter != null);
        assertEquals(2, gifs.adapter.getCount());
        assertEquals(View.GONE, gifs.emptyText.getVisibility());

        // A null convertView builds a fresh cell for position 0. The path is read for the same
        // position, so the preview intent can be matched against it.
        View cell = gifs.adapter.getView(0, null, gifs.gridView);
        String path = gifs.adapter.getPath(0);
        cell.findViewById(R.id.img_item).performClick();
        Intent preview = shadowOf(gifs).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("gif", preview.getStringExtra("from"));
        assertEquals(path, preview.getStringExtra("filePath"));

        cell.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(gifs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the file travels as a
        // content Uri with the app's provider authority.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("app.legend.textanimation.provider", uri.getAuthority());

        // Each round deletes position 0 again, because removing the first file moves the remaining
        // one to the front. Idling the main looper lets the confirmed deletion update the list
        // before the next round.
        for (int i = 0; i < 2; i++) {
            gifs.adapter.getView(0, null, gifs.gridView).findViewById(R.id.iv_delete).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, gifs.adapter.getCount());
        assertFalse(new File(path).exists());
        assertEquals(View.VISIBLE, gifs.emptyText.getVisibility());
    }

    /** Video preview plays; a missing app says so, an installed one gets the file's Uri; more opens the chooser; home closes the album. */
    @Test
    public void shareScreenHandsFileToApps() throws Exception {
        MyVideosActivity videos = Robolectric.buildActivity(MyVideosActivity.class).setup().get();
        File clip = files[2];
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(context, ShareActivity.class)
                .putExtra("filePath", clip.getPath()).putExtra("from", "video")).setup().get();
        assertEquals(View.VISIBLE, share.previewVideo.getVisibility());
        assertEquals(View.GONE, share.previewImage.getVisibility());

        // No WhatsApp package is registered in the shadow package manager, so the share screen
        // shows its not-installed toast instead of starting an activity.
        share.whatsappButton.performClick();
        assertEquals("WhatsApp is Not Installed...!", ShadowToast.getTextOfLatestToast());

        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.Main");
        // Registering a launcher activity for the Facebook package makes the package manager
        // report the app as installed. The button then sends the clip directly to that package.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(facebook, launcher);
        share.facebookButton.performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals("video/*", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("app.legend.textanimation.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(clip.getName()));

        share.moreButton.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());

        share.shareHomeButton.performClick();
        assertTrue(videos.isFinishing());
        assertTrue(share.isFinishing());
    }

    /** Home after an export from the create tile: no template list is open, and nothing crashes. */
    @Test
    public void homeFromEditorWithoutTemplateList() {
        // With no MainActivity instance, there is no template list to return to. The editor is
        // only built, not set up, and just serves as the instance that home must finish.
        MainActivity.instance = null;
        EditActivity_new.instance = Robolectric.buildActivity(EditActivity_new.class).get();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent(context, ShareActivity.class)
                .putExtra("filePath", files[0].getPath()).putExtra("from", "edit")).setup().get();
        share.shareHomeButton.performClick();
        assertTrue(EditActivity_new.instance.isFinishing());
        assertTrue(share.isFinishing());
    }
}
