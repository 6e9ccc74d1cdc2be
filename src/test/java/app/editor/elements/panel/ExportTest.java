package app.editor.elements.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.editor.core.util.FileUtils;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.ShareActivity;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

import com.google.android.material.textfield.TextInputLayout;

import java.awt.image.BufferedImage;
import java.io.File;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Node;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** A blank design (create tile), 2 s long through the settings sheet's stepper. */
    static EditActivity_new openTwoSecondDesign() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditActivity_new editor = Robolectric.buildActivity(EditActivity_new.class).setup().get();
        waitFor(() -> editor.viewModel.project != null && editor.viewModel.project.prepared);
        editor.findViewById(R.id.iv_settings).performClick();
        editor.findViewById(R.id.minus_duration).performClick();
        editor.findViewById(R.id.minus_duration).performClick();
        editor.onBackPressed();
        assertEquals(48, editor.viewModel.project.durationMs);
        return editor;
    }

    static void export(EditActivity_new editor, int button) {
        editor.findViewById(R.id.iv_export).performClick();
        editor.findViewById(button).performClick();
        assertTrue(editor.isExporting);
    }

    static File sharedFile(EditActivity_new editor) {
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("edit", share.getStringExtra("from"));
        File file = new File(share.getStringExtra("filePath"));
        assertTrue(file.length() > 0);
        assertEquals(new File(FileUtils.getExportFile(editor, "x.y").getParentFile(), file.getName()), file);
        return file;
    }

    static boolean isWatermark(int rgb) {
        return ((rgb >> 16) & 0xff) > 180 && ((rgb >> 8) & 0xff) < 80;
    }

    @Test
    public void gifFollowsTheDesignWithTheWatermarkBottomRight() throws Exception {
        EditActivity_new editor = openTwoSecondDesign();
        export(editor, R.id.iv_save_gif);
        waitFor(() -> !editor.isExporting);
        File gif = sharedFile(editor);
        assertTrue(gif.getName().endsWith(".gif"));

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            assertEquals(48, reader.getNumImages(true));
            Node control = ((Node) reader.getImageMetadata(0).getAsTree("javax_imageio_gif_image_1.0")).getFirstChild();
            while (!control.getNodeName().equals("GraphicControlExtension")) control = control.getNextSibling();
            // 24 fps: 4/100 s per frame
            assertEquals("4", control.getAttributes().getNamedItem("delayTime").getNodeValue());
            BufferedImage frame = reader.read(47);
            assertEquals(540, frame.getWidth());
            assertEquals(540, frame.getHeight());
            // the blank design's #eeeeee background, the watermark (81x40) only in the bottom-right corner
            int background = frame.getRGB(270, 100) & 0xffffff;
            assertTrue(Integer.toHexString(background), Math.abs((background & 0xff) - 0xee) < 8);
            System.out.println("DBG wm " + PreferenceManager.getDefaultSharedPreferences(editor).getAll() + " " + Integer.toHexString(frame.getRGB(540 - 10 - 78, 540 - 5 - 38)) + " " + Integer.toHexString(frame.getRGB(500, 515)));
            javax.imageio.ImageIO.write(frame, "png", new File("/tmp/dbg_frame.png"));
            assertTrue(isWatermark(frame.getRGB(540 - 10 - 78, 540 - 5 - 38)));
            assertFalse(isWatermark(frame.getRGB(8, 8)));
            assertFalse(isWatermark(frame.getRGB(8, 540 - 8)));
        }
    }

    @Test
    public void mp4HasTheDesignsSizeAndFramesWithoutWatermarkWhenOff() throws Exception {
        EditActivity_new editor = openTwoSecondDesign();
        // custom size through the sheet's custom item and its dialog; watermark switched off (no reward gate)
        editor.findViewById(R.id.iv_settings).performClick();
        editor.settingsPanel.sizeAdapter.listener.onItemClick(null, 0);
        AlertDialog sizeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) sizeDialog.findViewById(R.id.width)).getEditText().setText("320");
        ((TextInputLayout) sizeDialog.findViewById(R.id.height)).getEditText().setText("240");
        sizeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        editor.findViewById(R.id.iv_watermark_switch).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(editor).getBoolean("is_watermark", true));
        editor.onBackPressed();

        export(editor, R.id.iv_save_video);
        waitFor(() -> !editor.isExporting);
        File mp4 = sharedFile(editor);
        assertTrue(mp4.getName().endsWith(".mp4"));

        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(mp4));
        DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
        assertEquals(48, meta.getTotalFrames());
        assertEquals(2.0, meta.getTotalDuration(), 0.01);
        Picture yuv = grab.getNativeFrame();
        assertEquals(320, yuv.getCroppedWidth());
        assertEquals(240, yuv.getCroppedHeight());
        Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
        byte[] px = rgb.getPlaneData(0);
        int at = ((240 - 20) * yuv.getWidth() + 320 - 40) * 3;
        // bottom-right corner shows the background, not the watermark
        assertTrue(px[at] + 128 > 200 && px[at + 1] + 128 > 200);
    }

    @Test
    public void cancelStopsTheExportAndLeavesNoFile() throws Exception {
        EditActivity_new editor = openTwoSecondDesign();
        File folder = FileUtils.getExportFile(editor, "x.y").getParentFile();
        int before = folder.list().length;
        // 60 s, so that the cancel comes early
        editor.viewModel.project.setDuration(60);
        export(editor, R.id.iv_save_gif);
        waitFor(() -> editor.exportProgressDialog.progressView.getProgress() > 0);
        assertTrue(editor.exportProgressDialog.progressView.getProgress() < 50);
        editor.exportProgressDialog.cancelButton.performClick();
        waitFor(() -> !editor.isExporting);
        assertFalse(editor.exportProgressDialog.dialog.isShowing());
        assertEquals(before, folder.list().length);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertTrue(next == null || !ShareActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
