/*
 * Drives the editor activity under Robolectric with native graphics to check four things: tool
 * buttons list the served elements, a pick lands on the canvas selected, the background can be
 * replaced and recoloured, and the layers list and layer options change the project's element
 * order, selection and transparency. Each test opens a fresh editor with openBlankDesign, then
 * uses add and pick to click a tool button and a list row. waitFor advances the main looper until
 * a condition holds. pixel renders the current selection offscreen, so colour changes can be read
 * without a real screen.
 */
package app.editor.elements.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.color.picker.ColorPickerPanel;
import app.color.picker.EditorBackgroundPanel;
import app.color.picker.GradientPanel;
import app.color.picker.LayerAdapter;
import app.color.picker.LayerPanel;
import app.color.picker.SliderPanel;
import app.color.picker.WidgetsPanel;
import app.editor.widgets.ColorWidget;
import app.editor.widgets.ImageWidget;
import app.editor.widgets.TextWidget;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.EditActivity_new;
import app.template.model.DesignElement;
import app.template.model.Template;
import app.text.layer.TextLayer;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElementsAndLayersTest {

    /**
     * Runs once before any test of the class, so the served lists that pick and add wait for can
     * arrive.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Polls up to 3000 times, each round moving the main looper's clock on by 10 ms and sleeping
     * 10 ms of real time so work on other threads can finish, about 30 s at most; the final idle
     * runs anything still posted, and the assertion fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * setup() takes the activity through create, start and resume; every helper reads
     * editor.viewModel.project, so the test waits until that project exists and reports itself
     * prepared.
     */
    static EditActivity_new openBlankDesign() throws Exception {
        EditActivity_new editor = Robolectric.buildActivity(EditActivity_new.class).setup().get();
        waitFor(() -> editor.viewModel.project != null && editor.viewModel.project.prepared);
        return editor;
    }

    /** Taps the sheet's item at position, once the served list (count items) is shown. */
    static void pick(EditActivity_new editor, int count, int position) throws Exception {
        // The wait also needs a holder at position, because findViewHolderForAdapterPosition
        // returns null for rows not yet laid out and the click below would then throw.
        RecyclerView list = editor.findViewById(R.id.element_list);
        waitFor(() -> list.getAdapter().getItemCount() == count && list.getVisibility() == View.VISIBLE
                && list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Adds the served element at position of the category behind the tool button. */
    static DesignElement add(EditActivity_new editor, int button, int count, int position) throws Exception {
        // The count before the click locates the new element, assuming the pick appends it: with 2
        // elements, add waits for size 3 and returns get(2).
        Template project = editor.viewModel.project;
        int before = project.elements.size();
        editor.findViewById(button).performClick();
        pick(editor, count, position);
        waitFor(() -> project.elements.size() == before + 1);
        return project.elements.get(before);
    }

    /**
     * Draws frame 10 of the selection into a new bitmap sized like the animation surface and masks
     * off alpha, so 0xffeeeeee reads as 0xeeeeee.
     */
    static int pixel(EditActivity_new editor, int x, int y) {
        Bitmap frame = Bitmap.createBitmap(editor.animationSurface.getWidth(), editor.animationSurface.getHeight(), Bitmap.Config.ARGB_8888);
        editor.viewModel.renderer.drawSelection(new Canvas(frame), 10);
        return frame.getPixel(x, y) & 0xffffff;
    }

    @Test
    public void eachCategoryListsTheServedElementsAndAPickGoesOnTheCanvasSelected() throws Exception {
        EditActivity_new editor = openBlankDesign();
        // Each category is paired with the length of its served list, and each pass picks the last
        // item, at counts[i] - 1.
        int[] buttons = {R.id.iv_titles, R.id.iv_images, R.id.iv_shapes, R.id.iv_transitions, R.id.iv_logos};
        int[] counts = {2, 2, 2, 1, 1};
        for (int i = 0; i < buttons.length; i++) {
            DesignElement element = add(editor, buttons[i], counts[i], counts[i] - 1);
            // The expected id is i * 10 + counts[i]: for shapes, i = 2 with 2 items gives 22.
            assertEquals(i * 10 + counts[i], element.info.elementId);
            assertNotNull(element.info.animationDrawable);
            assertSame(element, editor.animationSurface.getSelectedElement());
            // The sheet must be closed after a pick, so the next button click reopens it.
            assertEquals(View.GONE, editor.findViewById(R.id.elements_bottom_sheet).getVisibility());
        }
        // the previews are the served GIFs
        RecyclerView list = editor.findViewById(R.id.element_list);
        // Glide loads previews asynchronously, so the test waits until row 0 of the last list
        // holds a GifDrawable.
        waitFor(() -> ((ImageView) list.findViewHolderForAdapterPosition(0).itemView).getDrawable() instanceof GifDrawable);
    }

    @Test
    public void aBackgroundPickReplacesTheBackgroundAndItsColourIsEdited() throws Exception {
        EditActivity_new editor = openBlankDesign();
        Template project = editor.viewModel.project;
        editor.findViewById(R.id.iv_backgrouds).performClick();
        assertTrue(editor.editorLayout.getCurrentScreen() instanceof EditorBackgroundPanel);
        // The change icon opens the element list, whose single served item is then picked.
        editor.findViewById(R.id.changeIcon).performClick();
        pick(editor, 1, 0);
        waitFor(() -> project.background.background.info.elementId == 51);
        // The corner pixel must be exactly 0xeeeeee once the new background is drawn.
        int before = pixel(editor, 20, 20);
        assertEquals(0xeeeeee, before);

        editor.findViewById(R.id.iv_backgrouds).performClick();
        // Edit leads to the gradient panel, whose colour button pushes a ColorPickerPanel; item 3
        // is clicked through the adapter's listener with a null view.
        editor.findViewById(R.id.editIcon).performClick();
        assertTrue(editor.editorLayout.getCurrentScreen() instanceof GradientPanel);
        editor.findViewById(R.id.color).performClick();
        ColorPickerPanel picker = (ColorPickerPanel) editor.editorLayout.getCurrentScreen();
        picker.pickerAdapter.colorAdapter.clickListener.onItemClick(null, 3);
        assertNotEquals(before, pixel(editor, 20, 20));
    }

    @Test
    public void theLayersListSelectsDeletesAndReordersAndTheOptionsActOnTheSelection() throws Exception {
        EditActivity_new editor = openBlankDesign();
        Template project = editor.viewModel.project;
        DesignElement circle = add(editor, R.id.iv_shapes, 2, 0);
        DesignElement title = add(editor, R.id.iv_titles, 2, 0);
        DesignElement logo = add(editor, R.id.iv_logos, 1, 0);
        // The layers list must still build a row for an element whose properties are null.
        logo.properties = null; // an element without properties is listed too
        // Set true here so the assertion after the move proves the move cleared it.
        editor.viewModel.ready = true;

        editor.findViewById(R.id.iv_layers).performClick();
        LayerPanel panel = (LayerPanel) editor.editorLayout.getCurrentScreen();
        LayerAdapter rows = panel.adapter;
        // The third row must be laid out before its position on screen can be compared.
        waitFor(() -> panel.recyclerView.findViewHolderForAdapterPosition(2) != null);
        // top first: the last element is the top row
        assertTrue(panel.recyclerView.findViewHolderForAdapterPosition(2).itemView.getTop()
                < panel.recyclerView.findViewHolderForAdapterPosition(0).itemView.getTop());
        // drag the title below the circle: the canvas draws the new order
        rows.onItemMove(1, 0);
        // Adapter positions equal element indices, with row 2 drawn above row 0, so onItemMove(1,
        // 0) takes the title from index 1 to 0 and the circle from 0 to 1.
        assertSame(title, project.elements.get(0));
        assertSame(circle, project.elements.get(1));
        assertTrue(!editor.viewModel.ready);
        // delete the logo's row, tap the circle's row
        View delete = panel.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.deleteBtn);
        delete.performClick();
        delete.performClick(); // again before the relayout: the row has no position, nothing more goes
        // Two clicks must remove only one element: three minus the logo leaves two.
        assertEquals(2, project.elements.size());
        // The row at position 1, the circle, is tapped only after the list has laid out again.
        waitFor(() -> panel.recyclerView.findViewHolderForAdapterPosition(1) != null);
        panel.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertSame(circle, editor.animationSurface.getSelectedElement());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_layer_opt).getVisibility());

        // layer options on the selected circle: transparency, down, up, delete
        editor.findViewById(R.id.iv_layer_trans).performClick();
        // Progress 40 followed by the add button must leave the circle's transparency at 41.
        SliderPanel slider = (SliderPanel) editor.editorLayout.getCurrentScreen();
        slider.slider.setProgress(40);
        slider.addButton.performClick();
        assertEquals(41, circle.transparency);
        // Down moves the selected circle from index 1 to 0; up then moves it back to 1.
        editor.findViewById(R.id.iv_layer_down).performClick();
        assertSame(circle, project.elements.get(0));
        editor.findViewById(R.id.iv_layer_up).performClick();
        assertSame(circle, project.elements.get(1));
        // Delete acts on the selected circle, so only the title remains.
        editor.findViewById(R.id.iv_layer_del).performClick();
        assertEquals(1, project.elements.size());
        assertSame(title, project.elements.get(0));
        // two adjacent flagged elements are both deleted
        add(editor, R.id.iv_shapes, 2, 0);
        // The newly added shape sits at index 1 next to the title at index 0, and one delete must
        // remove both.
        title.selected = true;
        editor.findViewById(R.id.iv_layer_del).performClick();
        assertEquals(0, project.elements.size());
    }

    static void tap(View view, int x, int y) {
        // Both events share down time t, and the up is stamped 50 ms later at the same point, a
        // short press.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the next tap is no double tap
    }

    /** From the canvas: a tap on an element added from its tab shows its layer rows; a tap on its text opens the text entry. */
    @Test
    public void aTapOnAnAddedElementShowsItsLayerRows() throws Exception {
        EditActivity_new editor = openBlankDesign();
        int[] buttons = {R.id.iv_shapes, R.id.iv_images, R.id.iv_titles};
        // The first widget row each category must show, at the same index as its button.
        Class<?>[] rows = {ColorWidget.class, ImageWidget.class, TextWidget.class};
        Rect at = null;
        for (int i = 0; i < buttons.length; i++) {
            // The bounds are copied into a new Rect; after the loop, at holds the title's bounds
            // for the text tap.
            at = new Rect(add(editor, buttons[i], 2, 0).getBounds());
            editor.onBackPressed(); // closes its rows and clears the selection
            // A tap at the element's centre must push a WidgetsPanel whose first widget is of the
            // expected class.
            tap(editor.animationSurface, at.centerX(), at.centerY());
            WidgetsPanel panel = (WidgetsPanel) editor.editorLayout.getCurrentScreen();
            assertTrue(rows[i].isInstance(panel.widgets.get(0)));
            // isShown is true only when the widget list and every ancestor are visible.
            assertTrue(editor.editorLayout.holder.findViewById(R.id.widgetList).isShown());
        }
        // The last added element is the title, and its first property is read as its TextLayer.
        TextLayer title = (TextLayer) editor.animationSurface.getSelectedElement().properties[0];
        pixel(editor, 0, 0); // a drawn frame places the text
        // A second tap on the already selected title opens the text entry.
        tap(editor.animationSurface, at.centerX(), at.centerY());
        EditText entry = editor.editorLayout.holder.findViewById(R.id.text);
        assertTrue(entry.isShown());
        // Typing into the entry must change the layer's text directly, with no confirm step.
        entry.setText("Typed");
        assertEquals("Typed", title.text);
    }

    @Test
    public void aLargeStepSliderStaysAtItsMinimum() throws Exception {
        EditActivity_new editor = openBlankDesign();
        // A slider ranging from 1 to 1000 with the large step on must report the minimum 1 at
        // progress 0.
        SliderPanel scale = new SliderPanel(null, 100, R.string.transparency, 1, 1000, R.string.percent, 100);
        scale.useLargeStep = true;
        editor.editorLayout.pushScreen(scale);
        scale.slider.setProgress(0);
        assertEquals(1, scale.getValue());
    }
}
