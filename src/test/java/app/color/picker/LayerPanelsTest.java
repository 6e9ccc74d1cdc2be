package app.color.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.widgets.TextWidget;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.EditActivity_new;
import app.template.model.DesignElement;
import app.text.layer.TextLayer;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

/** The property panels of a selected element's layers: text (J12), colour (J13) and image (J14). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerPanelsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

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
        Intent intent = new Intent().putExtra("key_design_open_type", 0).putExtra("key_design_id", designId);
        EditActivity_new activity = Robolectric.buildActivity(EditActivity_new.class, intent).setup().get();
        waitFor(() -> activity.viewModel.project != null && activity.viewModel.project.prepared
                && !activity.loadingDialog.dialog.isShowing());
        activity.animationSurface.selectElement(activity.viewModel.project.elements.get(index));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View screen(EditActivity_new activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.editorLayout.holder.getChildAt(0);
    }

    static Bitmap frame(EditActivity_new activity) {
        Bitmap bitmap = Bitmap.createBitmap(activity.animationSurface.getMeasuredWidth(),
                activity.animationSurface.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        activity.viewModel.renderer.drawSelection(new Canvas(bitmap), 24);
        return bitmap;
    }

    /** Pixels of the given colour (within a small tolerance) inside the rect. */
    static int count(Bitmap bitmap, Rect rect, int color) {
        int n = 0;
        for (int x = Math.max(rect.left, 0); x < Math.min(rect.right, bitmap.getWidth()); x++) {
            for (int y = Math.max(rect.top, 0); y < Math.min(rect.bottom, bitmap.getHeight()); y++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 24) n++;
            }
        }
        return n;
    }

    /** J12: a text layer's text, colour, bold, font, size and background change, and the canvas shows each. */
    @Test
    public void editsTextLayer() throws Exception {
        EditActivity_new activity = select(101, 0);
        DesignElement element = activity.viewModel.project.elements.get(0);
        TextLayer layer = (TextLayer) element.properties[0];
        WidgetsPanel widgets = (WidgetsPanel) activity.editorLayout.getCurrentScreen();
        assertTrue(widgets.widgets.get(0) instanceof TextWidget);
        ((LinearLayout) screen(activity).findViewById(R.id.widgetList)).getChildAt(0).performClick();
        assertTrue(activity.editorLayout.getCurrentScreen() instanceof TextEditorWidget);

        screen(activity).findViewById(R.id.color).performClick();
        ((ColorPickerPanel) activity.editorLayout.getCurrentScreen()).pickerAdapter.colorAdapter.clickListener.onItemClick(null, 1);
        activity.editorLayout.popScreen();
        int red = count(frame(activity), element.getBounds(), 0xFFF44336);
        assertTrue(red > 50);

        screen(activity).findViewById(R.id.textCard).performClick();
        ((TextEditorPanel) activity.editorLayout.getCurrentScreen()).textField.setText("Hi");
        assertEquals("Hi", layer.text);
        activity.editorLayout.popScreen();
        int shorter = count(frame(activity), element.getBounds(), 0xFFF44336);
        assertTrue(shorter > 10 && shorter < red * 0.7);

        screen(activity).findViewById(R.id.bold).performClick();
        assertTrue(layer.bold);
        assertTrue(count(frame(activity), element.getBounds(), 0xFFF44336) > shorter * 1.1);

        screen(activity).findViewById(R.id.fontCard).performClick();
        RecyclerView fonts = screen(activity).findViewById(R.id.fontList);
        fonts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.font).performClick();
        assertEquals("Lato", layer.fontName);
        // no font provider here: the request fails and a typeface the app has stands in
        waitFor(() -> app.ads.FontLoader.typefaceCache.containsKey("Latotruefalse"));
        activity.editorLayout.popScreen();

        int large = count(frame(activity), element.getBounds(), 0xFFF44336);
        screen(activity).findViewById(R.id.rl_font_size).performClick();
        ((SliderPanel) activity.editorLayout.getCurrentScreen()).listener3.onValueChanged(-40);
        activity.editorLayout.popScreen();
        assertTrue(count(frame(activity), element.getBounds(), 0xFFF44336) < large * 0.7);

        // background type: none, box (in its colour), border
        screen(activity).findViewById(R.id.outlineBtn).performClick();
        assertEquals(1, layer.textDocument.type);
        screen(activity).findViewById(R.id.outlineColor).performClick();
        ((ColorPickerPanel) activity.editorLayout.getCurrentScreen()).pickerAdapter.colorAdapter.clickListener.onItemClick(null, 10);
        activity.editorLayout.popScreen();
        int box = count(frame(activity), element.getBounds(), 0xFF4CAF50);
        screen(activity).findViewById(R.id.outlineBtn).performClick();
        int border = count(frame(activity), element.getBounds(), 0xFF4CAF50);
        assertTrue(border > 10 && box > border * 2);
    }
}
