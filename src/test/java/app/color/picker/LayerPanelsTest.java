/*
 * Robolectric tests, with native graphics, of the editor's property panels. Each test opens a
 * design, selects an element and drives a panel through its views and listeners. It then checks
 * both the layer's fields and the pixels of a frame rendered by the view model's renderer. Helpers
 * wait on the main looper for background loads, reach the panel on top of the editor's screen
 * stack, and measure a frame by counting pixels near a colour or summing their brightness.
 */
package app.color.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.ImageProcessor;
import app.ads.PaletteUtils;
import app.editor.widgets.TextWidget;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.EditActivity_new;
import app.template.model.AssetThumbnail;
import app.template.model.DesignElement;
import app.text.layer.ColorLayer;
import app.text.layer.ImageLayer;
import app.text.layer.TextLayer;

import com.google.android.material.tabs.TabLayout;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

import stubs.server.StubServer;

/** The property panels of a selected element's layers: text, colour and image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the launcher's phone: a fullscreen panel leaves the canvas room
public class LayerPanelsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Polls up to 1200 times with 50 ms sleeps, about a minute, idling the main looper each round
     * so results posted from background work are delivered. It fails the test if the condition is
     * still false, then idles once more for work posted by the final change.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a served design in the editor and selects its element at the given index. */
    static EditActivity_new select(long designId, int index) throws InterruptedException {
        // Open type 0 with a design id is the same extra pair a template tap sends from the
        // templates grid.
        Intent intent = new Intent().putExtra("key_design_open_type", 0).putExtra("key_design_id", designId);
        EditActivity_new activity = Robolectric.buildActivity(EditActivity_new.class, intent).setup().get();
        // Waits until the project exists, is prepared and its loading dialog has closed; only then
        // is an element selected.
        waitFor(() -> activity.viewModel.project != null && activity.viewModel.project.prepared
                && !activity.loadingDialog.dialog.isShowing());
        activity.animationSurface.selectElement(activity.viewModel.project.elements.get(index));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View screen(EditActivity_new activity) {
        // Idles first so any pending panel change has taken effect. The panel on top is the
        // holder's first child.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.editorLayout.holder.getChildAt(0);
    }

    static Bitmap frame(EditActivity_new activity) {
        // Renders the selection into an offscreen ARGB bitmap the size of the measured surface, so
        // pixel checks read the layer state without the on-screen surface.
        Bitmap bitmap = Bitmap.createBitmap(activity.animationSurface.getMeasuredWidth(),
                activity.animationSurface.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        activity.viewModel.renderer.drawSelection(new Canvas(bitmap), 24);
        return bitmap;
    }

    /** Pixels of the given colour (within a small tolerance) inside the rect. */
    static int count(Bitmap bitmap, Rect rect, int color) {
        int n = 0;
        // Bounds are clamped to the bitmap, so an element partly off the canvas is still counted.
        // Alpha is ignored: a pixel counts when its red, green and blue differences sum to under
        // 60, so (250,70,50) against (244,67,54) gives 6+3+4 = 13 and counts.
        for (int x = Math.max(rect.left, 0); x < Math.min(rect.right, bitmap.getWidth()); x++) {
            for (int y = Math.max(rect.top, 0); y < Math.min(rect.bottom, bitmap.getHeight()); y++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 60) n++;
            }
        }
        return n;
    }

    /** A text layer's text, colour, bold, font, size and background change, and the canvas shows each. */
    @Test
    public void editsTextLayer() throws Exception {
        EditActivity_new activity = select(101, 0);
        DesignElement element = activity.viewModel.project.elements.get(0);
        // Property 0 of the first element of design 101 is its text layer. The later assertions
        // read its fields right after each panel action.
        TextLayer layer = (TextLayer) element.properties[0];
        // Selecting the element left a widgets panel on top, and its first widget edits that text
        // layer.
        WidgetsPanel widgets = (WidgetsPanel) activity.editorLayout.getCurrentScreen();
        assertTrue(widgets.widgets.get(0) instanceof TextWidget);
        ((LinearLayout) screen(activity).findViewById(R.id.widgetList)).getChildAt(0).performClick();
        assertTrue(activity.editorLayout.getCurrentScreen() instanceof TextEditorWidget);

        screen(activity).findViewById(R.id.color).performClick();
        ((ColorPickerPanel) activity.editorLayout.getCurrentScreen()).pickerAdapter.colorAdapter.clickListener.onItemClick(null, 1);
        activity.editorLayout.popScreen();
        // Pixels of the picked colour inside the element's bounds measure how much text is
        // painted. More than 50 shows that the new colour reached the canvas.
        int red = count(frame(activity), element.getBounds(), 0xFFF44336);
        assertTrue(red > 50);

        screen(activity).findViewById(R.id.textCard).performClick();
        ((TextEditorPanel) activity.editorLayout.getCurrentScreen()).textField.setText("Hi");
        // Typing in the panel's field updates the layer with no confirm step.
        assertEquals("Hi", layer.text);
        activity.editorLayout.popScreen();
        int shorter = count(frame(activity), element.getBounds(), 0xFFF44336);
        // Two letters paint fewer pixels. With red at 1000, the new count must fall between 11 and
        // 699.
        assertTrue(shorter > 10 && shorter < red * 0.7);

        screen(activity).findViewById(R.id.bold).performClick();
        assertTrue(layer.bold);
        // Bold strokes must add more than a tenth to the count.
        assertTrue(count(frame(activity), element.getBounds(), 0xFFF44336) > shorter * 1.1);

        screen(activity).findViewById(R.id.fontCard).performClick();
        RecyclerView fonts = screen(activity).findViewById(R.id.fontList);
        fonts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.font).performClick();
        assertEquals("Lato", layer.fontName);
        // no font provider here: the request fails and a typeface the app has stands in
        frame(activity);
        // Drawing a frame asks for the typeface. The test waits until the font loader's cache
        // holds it under this key before measuring again.
        waitFor(() -> app.ads.FontLoader.typefaceCache.containsKey("Latotruefalse"));
        activity.editorLayout.popScreen();

        int large = count(frame(activity), element.getBounds(), 0xFFF44336);
        screen(activity).findViewById(R.id.rl_font_size).performClick();
        ((SliderPanel) activity.editorLayout.getCurrentScreen()).sliderListener.onValueChanged(-40);
        activity.editorLayout.popScreen();
        // A slider value of -40 shrinks the text, so the count must drop below 70 % of the large
        // baseline.
        assertTrue(count(frame(activity), element.getBounds(), 0xFFF44336) < large * 0.7);

        // background type: none, box (in its colour), border
        screen(activity).findViewById(R.id.outlineBtn).performClick();
        // nextType cycles 0, 1, 2 modulo 3, so the first tap gives type 1.
        assertEquals(1, layer.textBackground.type);
        screen(activity).findViewById(R.id.outlineColor).performClick();
        ((ColorPickerPanel) activity.editorLayout.getCurrentScreen()).pickerAdapter.colorAdapter.clickListener.onItemClick(null, 10);
        activity.editorLayout.popScreen();
        // The box is drawn in colour item 10, so counting that colour measures the box's area.
        int box = count(frame(activity), element.getBounds(), 0xFF4CAF50);
        // A second tap moves to type 2, which draws only an outline.
        screen(activity).findViewById(R.id.outlineBtn).performClick();
        int border = count(frame(activity), element.getBounds(), 0xFF4CAF50);
        // The border must still show, and the filled box must cover more than twice as many
        // pixels.
        assertTrue(border > 10 && box > border * 2);
    }

    /** A colour layer takes a colour from the grid, from the shades and from the custom dialog; the canvas shows each. */
    @Test
    public void recoloursColourLayer() throws Exception {
        EditActivity_new activity = select(101, 1);
        // Element 1 of the same design holds a colour layer as property 0.
        DesignElement circle = activity.viewModel.project.elements.get(1);
        ((LinearLayout) screen(activity).findViewById(R.id.widgetList)).getChildAt(0).findViewById(R.id.color).performClick();
        ColorPickerPanel picker = (ColorPickerPanel) activity.editorLayout.getCurrentScreen();
        screen(activity);
        RecyclerView grid = picker.pickerAdapter.colorList;
        // The grid holds one item more than the palette colours, because position 0 opens the
        // custom colour dialog as used below. So grid position 3 shows palette colour 2.
        assertEquals(PaletteUtils.paletteColors.size() + 1, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.circle).performClick();
        int chosen = PaletteUtils.paletteColors.get(2);
        // Choosing a grid colour moves the pager to page 1, which holds the shades.
        assertEquals(1, picker.pager.getCurrentItem());
        Rect at = new Rect(circle.getBounds());
        // A one-pixel rect at the element's centre must match the chosen colour exactly, within
        // the tolerance.
        assertEquals(1, count(frame(activity), new Rect(at.centerX(), at.centerY(), at.centerX() + 1, at.centerY() + 1), chosen));

        shadowOf(Looper.getMainLooper()).idle();
        picker.pickerAdapter.shadeList.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.circle).performClick();
        // Shade set 2 belongs to palette colour 2 chosen above, and its entry 6 is the one tapped.
        int shade = PaletteUtils.shadePalettes[2].get(6);
        assertEquals(shade, ((ColorLayer) circle.properties[0]).color);
        assertEquals(1, count(frame(activity), new Rect(at.centerX(), at.centerY(), at.centerX() + 1, at.centerY() + 1), shade));

        picker.pickerAdapter.colorAdapter.clickListener.onItemClick(null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by the fragment tag it is shown under.
        ColorPickerDialog dialog = (ColorPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("colorPicker");
        dialog.channels[0].setProgress(0);
        dialog.channels[1].setProgress(128);
        // Channels 0, 128 and 255 give red 0x00, green 0x80 and blue 0xFF, so the confirmed opaque
        // colour reads 0xFF0080FF.
        dialog.channels[2].setProgress(255);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF0080FF, ((ColorLayer) circle.properties[0]).color);
        assertEquals(0xFF0080FF, picker.pickerAdapter.colorAdapter.selectedColor);
        assertEquals(1, count(frame(activity), new Rect(at.centerX(), at.centerY(), at.centerX() + 1, at.centerY() + 1), 0xFF0080FF));
    }

    /** Sum of the red, green and blue values inside the rect. */
    static long light(Bitmap bitmap, Rect rect) {
        // Summed as a long: at up to 765 per pixel, an int would overflow past about 2.8 million
        // white pixels.
        long sum = 0;
        for (int x = Math.max(rect.left, 0); x < Math.min(rect.right, bitmap.getWidth()); x++) {
            for (int y = Math.max(rect.top, 0); y < Math.min(rect.bottom, bitmap.getHeight()); y++) {
                int p = bitmap.getPixel(x, y);
                sum += Color.red(p) + Color.green(p) + Color.blue(p);
            }
        }
        return sum;
    }

    /** An image layer is rotated, brightened, filtered and replaced by a picked image; the canvas shows each. */
    @Test
    public void editsImageLayer() throws Exception {
        EditActivity_new activity = select(201, 0);
        DesignElement photo = activity.viewModel.project.elements.get(0);
        ImageLayer layer = (ImageLayer) photo.properties[0];
        // Waits until the image asset behind the layer has loaded, so the baseline below is taken
        // from the real picture.
        waitFor(layer::hasAsset);
        ((LinearLayout) screen(activity).findViewById(R.id.widgetList)).getChildAt(0).findViewById(R.id.image).performClick();
        ImageEditPanel panel = (ImageEditPanel) activity.editorLayout.getCurrentScreen();
        Rect at = new Rect(photo.getBounds());
        long plain = light(frame(activity), at);

        // Item 5 opens a slider; a value of 80 must brighten the frame by more than 5 %.
        panel.itemViews[5].performClick();
        ((SliderPanel) activity.editorLayout.getCurrentScreen()).sliderListener.onValueChanged(80);
        long bright = light(frame(activity), at);
        assertTrue(bright > plain * 1.05);
        // Popping the slider brings the image panel back on top, so it is fetched again before the
        // next item.
        activity.editorLayout.popScreen();
        panel = (ImageEditPanel) activity.editorLayout.getCurrentScreen();
        // Item 2 opens the rotation slider, and the layer's rotation takes the slider value
        // unchanged.
        panel.itemViews[2].performClick();
        ((SliderPanel) activity.editorLayout.getCurrentScreen()).sliderListener.onValueChanged(45);
        assertEquals(45, layer.rotation);
        assertTrue(light(frame(activity), at) != bright);
        activity.editorLayout.popScreen();
        panel = (ImageEditPanel) activity.editorLayout.getCurrentScreen();

        // every thumbnail shows its own filter; a tap applies it
        ((TabLayout) screen(activity).findViewById(R.id.tabs)).getTabAt(1).select();
        // There is one child more than there are filters. The child index is the filter number the
        // layer gets, as child 2 gives filter 2 below.
        assertEquals(ImageProcessor.filters.size() + 1, panel.filterContainer.getChildCount());
        // Three distinct brightness sums for the first three thumbnails show that each was drawn
        // with its own filter.
        Set<Long> looks = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            ImageView thumb = panel.filterContainer.getChildAt(i).findViewById(R.id.icon);
            Bitmap b = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            looks.add(light(b, new Rect(0, 0, b.getWidth(), b.getHeight())));
        }
        assertEquals(3, looks.size());
        long rotated = light(frame(activity), at);
        panel.filterContainer.getChildAt(2).findViewById(R.id.icon).performClick();
        assertEquals(2, layer.filter);
        assertTrue(light(frame(activity), at) != rotated);

        // replace: the picker's image (red) becomes the layer's
        panel.itemViews[0].performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The request code is the layer's key hash, which ties the result delivered below to this
        // layer.
        assertEquals(layer.getKeyHash(), pick.requestCode);
        // A 64 by 64 PNG of one colour, written to the cache directory, is what the picker
        // returns.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(file));
        // Delivers the pick as the picker's result: RESULT_OK with the file's URI in the selection
        // list extra.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, picked));
        AssetThumbnail before = layer.asset;
        // The new asset loads asynchronously, and the layer's asset object is replaced when it is
        // ready.
        waitFor(() -> layer.asset != before);
        // Filter, brightness and rotation are reset and the preview refreshed, so the new picture
        // is drawn unaltered.
        layer.filter = 0;
        layer.brightness = 0;
        layer.rotation = 0;
        panel.refreshPreview();
        // More than an eighth of the bounds must be red, which is over 2500 pixels for a 200 by
        // 100 element.
        assertTrue(count(frame(activity), at, Color.RED) > at.width() * at.height() / 8);
    }
}
