/*
 * Exports two-second designs from the editor as GIF and MP4 under Robolectric and checks the files
 * by decoding them on the JVM, GIF frames with ImageIO and MP4 frames with JCodec.
 * openTwoSecondDesign opens a design and shortens it with the settings stepper, export presses the
 * export button and then a format button, and sharedFile waits for the share intent and checks
 * where the file was written. Before and after each test, the view-model factory and request queue
 * singletons are reset, so no test reuses the previous test's instances. Two more tests cancel a
 * long export and make an MP4 export fail early, and check that the exporting flag and the
 * progress dialog are released.
 */
package app.editor.elements.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.ads.request.RequestQueueManager;
import app.editor.core.util.FileUtils;
import androidx.lifecycle.ViewModelProvider;

import app.legend.textanimation.R;
import app.legend.textanimation.my_albums.MyGifsActivity;
import app.legend.textanimation.my_albums.MyVideosActivity;
import app.legend.textanimation.ui.editScreen.ShareActivity;
import app.template.model.Template;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

import com.google.android.material.textfield.TextInputLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Node;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {

    /** The view-model factory is a static singleton holding the first test's application. */
    @Before
    public void freshViewModelFactory() throws Exception {
        // The field is private and static, so it is cleared by reflection; the next lookup then
        // builds a new factory.
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Unlike the clock-advancing wait in the layers test, this only runs tasks already due,
        // for up to 6000 rounds of 10 ms sleep, about a minute, while export work runs on other
        // threads.
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void freshRequestQueue() {
        // Cleared so the next test builds its own queue instead of reusing this one.
        RequestQueueManager.instance = null;
    }

    /** A served template (or with id 0 the create tile's blank design), made 2 s long with the settings sheet's stepper. */
    static EditActivity_new openTwoSecondDesign(long designId) throws Exception {
        // Granted before the activity is built, so the app already holds the permission when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Id 0 sends an empty intent; any other id is passed with open type 0.
        Intent intent = designId == 0 ? new Intent() : new Intent().putExtra("key_design_open_type", 0).putExtra("key_design_id", designId);
        EditActivity_new editor = Robolectric.buildActivity(EditActivity_new.class, intent).setup().get();
        // Also waits for the loading dialog to close, so the settings click below reaches the
        // editor.
        waitFor(() -> editor.viewModel.project != null && editor.viewModel.project.prepared && !editor.loadingDialog.dialog.isShowing());
        editor.findViewById(R.id.iv_settings).performClick();
        editor.findViewById(R.id.minus_duration).performClick();
        editor.findViewById(R.id.minus_duration).performClick();
        editor.onBackPressed();
        // Two presses of the minus stepper must leave 48 frames, which the MP4 test reads back as
        // 2.0 s, 24 frames per second.
        assertEquals(48, editor.viewModel.project.durationFrames);
        return editor;
    }

    static void export(EditActivity_new editor, int button) {
        // Posted work runs before and after the export click, so the sheet it opens can take the
        // format click.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.iv_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(button).performClick();
    }

    static File sharedFile(EditActivity_new editor) throws InterruptedException {
        // Waits both for a started activity and for the progress dialog to close, then requires
        // the exporting flag to be cleared.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null && !editor.exportProgressDialog.dialog.isShowing());
        assertFalse(editor.isExporting);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("edit", share.getStringExtra("from"));
        File file = new File(share.getStringExtra("filePath"));
        assertTrue(file.length() > 0);
        // The file must lie in the folder FileUtils.getExportFile gives; "x.y" serves only to
        // reach that parent folder.
        assertEquals(new File(FileUtils.getExportFile(editor, "x.y").getParentFile(), file.getName()), file);
        // the share screen opens on it
        assertEquals(file.getPath(), Robolectric.buildActivity(ShareActivity.class, share).setup().get().filePath);
        return file;
    }

    /**
     * True for a red channel above 180 with green below 80, whatever the blue: 0xe03020 has red
     * 224 and green 48, so it counts.
     */
    static boolean isWatermark(int rgb) {
        return ((rgb >> 16) & 0xff) > 180 && ((rgb >> 8) & 0xff) < 80;
    }

    @Test
    public void gifFollowsTheDesignWithTheWatermarkBottomRight() throws Exception {
        EditActivity_new editor = openTwoSecondDesign(101);
        export(editor, R.id.iv_save_gif);
        File gif = sharedFile(editor);
        // The GIF gallery must list exactly this one file.
        MyGifsActivity gifs = Robolectric.buildActivity(MyGifsActivity.class).setup().get();
        waitFor(() -> gifs.adapter != null);
        assertEquals(java.util.Collections.singletonList(gif.getAbsolutePath()), gifs.filePaths);

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            // getNumImages(true) scans the whole stream; 48 frames match the shortened duration.
            assertEquals(48, reader.getNumImages(true));
            // Walks the first frame's metadata children until GraphicControlExtension, which holds
            // delayTime in hundredths of a second.
            Node control = ((Node) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0")).getFirstChild();
            while (!control.getNodeName().equals("GraphicControlExtension")) control = control.getNextSibling();
            // 24 fps: 4/100 s per frame
            assertEquals("4", control.getAttributes().getNamedItem("delayTime").getNodeValue());
            // Reads the last frame, index 47, which must be 540 by 540.
            BufferedImage frame = reader.read(47);
            assertEquals(540, frame.getWidth());
            assertEquals(540, frame.getHeight());
            // the design as the editor draws it at half size (with the same watermark), within the GIF's colour error
            Template design = editor.viewModel.renderer.selection;
            // Horizontal view scale is halved with the vertical scale kept, and frame 47 is drawn
            // into a 540 by 540 bitmap as the reference.
            design.setViewScale(0.5f, design.viewScaleY);
            Bitmap expected = Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888);
            editor.viewModel.renderer.drawSelection(new Canvas(expected), 47);
            // error sums absolute channel differences over every pixel; drawn counts pixels unlike
            // the reference's top-left, proving the design is not blank.
            long error = 0;
            int drawn = 0;
            for (int y = 0; y < 540; y++) {
                for (int x = 0; x < 540; x++) {
                    int want = expected.getPixel(x, y), got = frame.getRGB(x, y);
                    if (want != expected.getPixel(0, 0)) drawn++;
                    // Shifts 0, 8 and 16 cover blue, green and red; alpha is left out.
                    for (int shift = 0; shift < 24; shift += 8) error += Math.abs(((want >> shift) & 0xff) - ((got >> shift) & 0xff));
                }
            }
            assertTrue(drawn > 5000);
            // Across 540 * 540 * 3 = 874800 channel values, the mean difference must stay below 4,
            // a total under 3499200.
            assertTrue(error / (540 * 540 * 3.0) < 4);
            // the watermark (81x40) only in the bottom-right corner
            assertTrue(isWatermark(frame.getRGB(540 - 10 - 78, 540 - 5 - 38)));
            // Points 8 px inside the top-left and bottom-left corners must not look like the
            // watermark.
            assertFalse(isWatermark(frame.getRGB(8, 8)));
            assertFalse(isWatermark(frame.getRGB(8, 540 - 8)));
        }
    }

    @Test
    public void mp4HasTheDesignsSizeAndFramesWithoutWatermarkWhenOff() throws Exception {
        EditActivity_new editor = openTwoSecondDesign(0);
        // custom size through the sheet's custom item and its dialog; watermark switched off (no reward gate)
        editor.findViewById(R.id.iv_settings).performClick();
        // Item 0 of the size list is clicked through its listener, and the dialog it opens is
        // taken as the latest dialog.
        editor.settingsPanel.sizeAdapter.listener.onItemClick(null, 0);
        AlertDialog sizeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) sizeDialog.findViewById(R.id.width)).getEditText().setText("320");
        ((TextInputLayout) sizeDialog.findViewById(R.id.height)).getEditText().setText("240");
        // The positive button applies 320 by 240, and idle runs any work it posts.
        sizeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch must store is_watermark as false in the default shared preferences.
        editor.findViewById(R.id.iv_watermark_switch).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(editor).getBoolean("is_watermark", true));
        editor.onBackPressed();
        assertEquals(320, editor.viewModel.project.width);

        export(editor, R.id.iv_save_video);
        File mp4 = sharedFile(editor);
        MyVideosActivity videos = Robolectric.buildActivity(MyVideosActivity.class).setup().get();
        waitFor(() -> videos.adapter != null);
        assertEquals(java.util.Collections.singletonList(mp4.getAbsolutePath()), videos.filePaths);

        // JCodec reads the MP4 from a readable channel; the video track's metadata gives the frame
        // count and the duration in seconds.
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(mp4));
        DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
        assertEquals(48, meta.getTotalFrames());
        assertEquals(2.0, meta.getTotalDuration(), 0.01);
        // The first frame in its native colour space; only the cropped size must be 320 by 240, so
        // the RGB copy and the index use the full width.
        Picture yuv = grab.getNativeFrame();
        assertEquals(320, yuv.getCroppedWidth());
        assertEquals(240, yuv.getCroppedHeight());
        Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
        byte[] px = rgb.getPlaneData(0);
        // Offset of pixel (280, 220) in the packed RGB plane, three bytes per pixel; the test adds
        // 128 to each byte before comparing.
        int at = ((240 - 20) * yuv.getWidth() + 320 - 40) * 3;
        // bottom-right corner shows the background, not the watermark
        assertTrue(px[at] + 128 > 200 && px[at + 1] + 128 > 200);
    }

    @Test
    public void cancelStopsTheExportAndLeavesNoFile() throws Exception {
        EditActivity_new editor = openTwoSecondDesign(0);
        // Counts the export folder's entries before the export starts.
        File folder = FileUtils.getExportFile(editor, "x.y").getParentFile();
        int before = folder.list().length;
        // five minutes of frames, so that the cancel comes mid-way
        editor.viewModel.project.durationFrames = 24 * 300;
        export(editor, R.id.iv_save_gif);
        // Waits for progress above 0, so the cancel lands during encoding.
        waitFor(() -> editor.exportProgressDialog.progressView.getProgress() > 0);
        editor.exportProgressDialog.cancelButton.performClick();
        waitFor(() -> !editor.isExporting && !editor.exportProgressDialog.dialog.isShowing());
        // An unchanged count means no partial file is left in the folder.
        assertEquals(before, folder.list().length);
        // the design is back at the editor's view scale, not the GIF's half
        assertEquals(editor.viewModel.renderer.zoom, editor.viewModel.project.viewScaleX, 0f);
        // A started activity is allowed, as long as it is not the share screen.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertTrue(next == null || !ShareActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void mp4FailureBeforeEncodingIsReportedAndUnlocksExport() throws Exception {
        EditActivity_new editor = openTwoSecondDesign(0);
        // The test expects a null watermark source to make the MP4 export fail before encoding
        // starts.
        editor.viewModel.renderer.watermarkSource = null;
        export(editor, R.id.iv_save_video);
        waitFor(() -> !editor.isExporting && !editor.exportProgressDialog.dialog.isShowing());
        // The latest dialog must be showing, titled with the general error string.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(editor.getString(R.string.error_general),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        // No activity, the share screen included, may have been started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
