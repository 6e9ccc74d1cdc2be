package app.legend.textanimation.ui.editScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.ads.PaletteUtils;
import app.ads.request.RequestQueueManager;
import app.color.picker.SizeSelectPanel;
import app.legend.textanimation.AnimationSurface;
import app.legend.textanimation.R;
import app.legend.textanimation.timeline.TimelineSeekBar;
import app.template.model.DesignElement;
import app.template.model.Template;
import app.text.layer.TextLayer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StubServer;

/** The editor's own jobs, from the create tile's blank design and from templates the stand-in server serves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCoreTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void reset() {
        RequestQueueManager.instance = null;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the editor (design id, or the blank design when 0) and waits until the loading dialog closes. */
    static EditActivity_new open(long designId) throws InterruptedException {
        Intent intent = new Intent();
        if (designId != 0) {
            intent.putExtra("key_design_open_type", 0).putExtra("key_design_id", designId);
        }
        EditActivity_new activity = Robolectric.buildActivity(EditActivity_new.class, intent).setup().get();
        waitFor(() -> activity.viewModel.project != null && activity.viewModel.project.prepared
                && !activity.loadingDialog.dialog.isShowing());
        return activity;
    }

    static Bitmap frame(EditActivity_new activity, int frame) {
        AnimationSurface surface = activity.animationSurface;
        Bitmap bitmap = Bitmap.createBitmap(surface.getMeasuredWidth(), surface.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        activity.viewModel.renderer.drawSelection(new Canvas(bitmap), frame);
        return bitmap;
    }

    static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Two fingers: the first stays at (x, y), the second goes from span px right of it to toSpan px. */
    static void pinch(View view, float x, float y, float span, float toSpan) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = y;
        }
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        for (int step = 0; step < actions.length; step++) {
            int pointers = step == 0 || step == actions.length - 1 ? 1 : 2;
            // the detector starts past its slop, at span + 50; the scale is then toSpan / (span + 50)
            float[] spans = {span, span, span + 50, (span + 50 + toSpan) / 2, toSpan, toSpan, toSpan};
            coords[1].x = x + spans[step];
            MotionEvent event = MotionEvent.obtain(t, t + step * 20, actions[step], pointers, properties, coords,
                    0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The create tile's blank design shows its #eeeeee solid background; a template draws its elements at their places. */
    @Test
    public void opensBlankDesignAndTemplate() throws Exception {
        EditActivity_new blank = open(0);
        Template design = blank.viewModel.project;
        assertEquals(1080, design.width);
        assertEquals(0, design.elements.size());
        assertColor(0xFFEEEEEE, frame(blank, 0).getPixel(20, 40));

        EditActivity_new activity = open(101);
        Template template = activity.viewModel.project;
        assertEquals(101, template.templateId);
        DesignElement circle = template.elements.get(1);
        float zoom = activity.viewModel.renderer.zoom;
        assertEquals((int) (390 * zoom), circle.getBounds().left);
        assertEquals((int) (600 * zoom), circle.getBounds().top);
        Bitmap bitmap = frame(activity, 24);
        assertColor(0xFFFFC0CB, bitmap.getPixel(10, 10));
        // the circle (from frame 12) is drawn at its design place
        assertColor(0xFF34AADC, bitmap.getPixel(circle.getBounds().centerX(), circle.getBounds().centerY()));
        assertColor(0xFFFFC0CB, frame(activity, 0).getPixel(circle.getBounds().centerX(), circle.getBounds().centerY()));
        // the title's text layer reports where it is drawn
        TextLayer title = (TextLayer) template.elements.get(0).properties[0];
        assertNotNull(title.bounds);
        assertTrue(template.elements.get(0).getBounds().contains(title.bounds.centerX(), title.bounds.centerY()));
        // a filled background style draws a box behind the text, padding included
        title.textBackground.type = 1;
        title.textBackground.color = Color.GREEN;
        title.textBackground.padding = 4;
        assertColor(Color.GREEN, frame(activity, 24).getPixel(title.bounds.left - 2, title.bounds.top - 2));
    }

    /** Presets and a custom size resize the canvas, keeping the elements' centres in place. */
    @Test
    public void resizesCanvasKeepingCentres() throws Exception {
        EditActivity_new activity = open(101);
        Template template = activity.viewModel.project;
        DesignElement circle = template.elements.get(1);
        float centreX = (circle.posX + circle.getBounds().width() / (2 * circle.baseScale)) / template.width;
        float centreY = (circle.posY + circle.getBounds().height() / (2 * circle.baseScale)) / template.height;

        activity.resizeButton.performClick();
        SizeSelectPanel panel = (SizeSelectPanel) activity.editorLayout.getCurrentScreen();
        ((EditActivity_new.Tools.SizeListener) panel.sizeListener).onSizeSelected(2, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1080, template.width);
        assertEquals(1920, template.height);
        assertFalse(activity.viewModel.ready);
        assertEquals(centreX, (circle.posX + circle.getBounds().width() / (2 * circle.baseScale)) / template.width, 0.01f);
        assertEquals(centreY, (circle.posY + circle.getBounds().height() / (2 * circle.baseScale)) / template.height, 0.01f);
        // the surface keeps the design's ratio
        assertEquals(1920f / 1080f, (float) activity.animationSurface.getMeasuredHeight() / activity.animationSurface.getMeasuredWidth(), 0.02f);
        // and draws at its width over the design's
        assertEquals(activity.animationSurface.getMeasuredWidth() / 1080f, activity.viewModel.renderer.zoom, 0.001f);

        ((EditActivity_new.Tools.SizeListener) panel.sizeListener).onSizeSelected(0, 700, 500);
        assertEquals(700, template.width);
        assertEquals(500, template.height);
    }

    /** Tap selects, drag moves with snap guides, a corner scales, the handle rotates, pinch zooms and resets. */
    @Test
    public void editsElementOnCanvas() throws Exception {
        EditActivity_new activity = open(101);
        AnimationSurface surface = activity.animationSurface;
        DesignElement circle = activity.viewModel.project.elements.get(1);
        surface.setFrame(24);
        Rect bounds = new Rect(circle.getBounds());
        touch(surface, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        touch(surface, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY());
        assertEquals(circle, surface.selectedElement);
        assertTrue(circle.selected);
        assertEquals(View.VISIBLE, activity.layerOptions.getVisibility());
        // the selection box and handles are drawn around it
        assertColor(activity.getColor(R.color.colorPrimary), frame(activity, 24).getPixel(bounds.left, bounds.top));

        // dragged near the middle, the element snaps onto the centre line and shows the guide
        int width = surface.getMeasuredWidth();
        touch(surface, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        touch(surface, MotionEvent.ACTION_MOVE, width / 2f + 3, bounds.centerY() + 30);
        assertTrue(surface.centerVerticalGuide);
        assertEquals(width / 2f, circle.getBounds().exactCenterX(), 1.5f);
        touch(surface, MotionEvent.ACTION_UP, width / 2f + 3, bounds.centerY() + 30);
        assertFalse(surface.centerVerticalGuide);

        // the bottom-right corner scales with the top-left corner fixed
        bounds.set(circle.getBounds());
        Rect corner = circle.getHandleRect(4);
        drag(surface, corner.centerX(), corner.centerY(), corner.centerX() + bounds.width() / 2f, corner.centerY() + bounds.height() / 2f);
        assertEquals(1.5f, circle.scale, 0.1f);
        assertEquals(bounds.left, circle.getBounds().left, 1);

        // the rotate handle above the box turns it, also on through 180 degrees
        bounds.set(circle.getBounds());
        float handleY = bounds.top - PaletteUtils.rotateHandleRadius;
        drag(surface, bounds.centerX(), handleY, bounds.right + 200, bounds.centerY());
        assertEquals(90, circle.rotation, 0.01f);
        circle.rotation = 170;
        float fromX = PaletteUtils.rotateX(170, bounds.centerX(), handleY, bounds.centerX(), bounds.centerY());
        float fromY = PaletteUtils.rotateY(170, bounds.centerX(), handleY, bounds.centerX(), bounds.centerY());
        drag(surface, fromX, fromY, PaletteUtils.rotateX(200, bounds.centerX(), handleY, bounds.centerX(), bounds.centerY()),
                PaletteUtils.rotateY(200, bounds.centerX(), handleY, bounds.centerX(), bounds.centerY()));
        assertEquals(-160, circle.rotation, 2f);

        // two fingers on the selected element scale it about its centre
        circle.rotation = 0;
        bounds.set(circle.getBounds());
        float scale = circle.scale;
        pinch(surface, bounds.centerX(), bounds.centerY(), 200, 325);
        assertEquals(scale * 1.3f, circle.scale, 0.1f);
        assertEquals(bounds.centerX(), circle.getBounds().centerX(), 2);

        // a pinch with nothing selected zooms the canvas; the reset button brings it back
        surface.resetElements();
        assertNull(surface.selectedElement);
        pinch(surface, 20, 20, 200, 375);
        assertTrue(String.valueOf(surface.scale), surface.scale > 1.3f);
        assertEquals(View.VISIBLE, activity.zoomTitle.getVisibility());
        assertTrue(activity.zoomTitle.getText().toString().startsWith("x1"));
        activity.zoomBackButton.performClick();
        assertEquals(1f, surface.scale, 0.001f);
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
    }

    /** Play advances the timeline, pause stops it, a seek shows that frame, the element's start and trims move; duration 1-60 s. */
    @Test
    public void timelinePlaysSeeksAndSetsDuration() throws Exception {
        EditActivity_new activity = open(101);
        AnimationSurface surface = activity.animationSurface;
        TimelineSeekBar timeline = activity.timeline;
        Canvas canvas = new Canvas(Bitmap.createBitmap(surface.getMeasuredWidth(), surface.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        assertEquals(4000, timeline.getMaxValue());
        for (int i = 0; i < 12; i++) surface.drawFrame(canvas);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(500, timeline.getValue());

        // pause: the play button stops the frames
        Rect play = timeline.playButtonRect;
        touch(timeline, MotionEvent.ACTION_DOWN, play.centerX(), play.centerY());
        touch(timeline, MotionEvent.ACTION_UP, play.centerX(), play.centerY());
        surface.drawFrame(canvas);
        assertEquals(12, surface.frame);

        // a parent takes the press on play (cancel): the next gesture, a seek to the middle, does not play
        touch(timeline, MotionEvent.ACTION_DOWN, play.centerX(), play.centerY());
        touch(timeline, MotionEvent.ACTION_CANCEL, play.centerX(), play.centerY());
        float middle = timeline.progressStartX + timeline.trackLength / 2f;
        touch(timeline, MotionEvent.ACTION_DOWN, middle, timeline.centerY);
        touch(timeline, MotionEvent.ACTION_UP, middle, timeline.centerY);
        assertEquals(2000, timeline.getValue());
        assertEquals(48, surface.frame);
        assertFalse(surface.autoAdvance);

        // with an element selected, dragging its bar moves its start; a handle trims it
        DesignElement circle = activity.viewModel.project.elements.get(1);
        surface.selectElement(circle);
        assertTrue(timeline.elementMoveMode);
        int startX = (timeline.elementStartX + timeline.elementEndX) / 2;
        drag(timeline, startX, timeline.centerY, startX + timeline.valueToPixel(1000), timeline.centerY);
        assertEquals(12 + 24, circle.startsAt, 1);
        int clipX = timeline.elementStartX;
        drag(timeline, clipX, timeline.centerY, clipX + timeline.valueToPixel(500), timeline.centerY);
        assertEquals(12, circle.startClipOffset, 1);

        // the time label opens the duration dialog on the current duration; done without a change keeps it
        Rect label = timeline.timeLabelRect;
        touch(timeline, MotionEvent.ACTION_DOWN, label.centerX(), label.centerY());
        touch(timeline, MotionEvent.ACTION_UP, label.centerX(), label.centerY());
        assertTrue(activity.promptDialog.dialog.isShowing());
        activity.promptDialog.doneButton.performClick();
        assertEquals(4, activity.viewModel.project.durationSec);
        activity.promptDialog.dialog.show();
        activity.promptDialog.durationView.setValue(60);
        activity.promptDialog.dialog.findViewById(R.id.plus).performClick();
        activity.promptDialog.doneButton.performClick();
        assertEquals(60, activity.viewModel.project.durationSec);
        assertEquals(60 * 24, activity.viewModel.project.durationFrames);
        assertEquals(60000, timeline.getMaxValue());
    }

    /** Whether the view is shown, all of it inside the window and below the view above, once the layout has run. */
    static boolean shownBelow(View view, View above) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        int[] at = new int[2];
        above.getLocationInWindow(at);
        int y = at[1] + above.getHeight();
        view.getLocationInWindow(at);
        return view.isShown() && at[1] >= y && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }

    /** A fullscreen panel lies in the window under the canvas, which stays under the toolbar; closing it brings back the canvas, timeline and tool strip. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fullscreenPanelsLieUnderTheCanvasInsideTheWindow() throws Exception {
        EditActivity_new activity = open(101);
        activity.exportButton.performClick();
        assertTrue(shownBelow(activity.animationSurface, activity.toolbar));
        assertTrue(shownBelow(activity.findViewById(R.id.iv_save_gif), activity.animationSurface));
        activity.onBackPressed();
        assertTrue(shownBelow(activity.timeline, activity.animationSurface));
        assertTrue(shownBelow(activity.resizeButton, activity.timeline));

        // a colour layer's picker, closed by its done button
        activity.animationSurface.selectElement(activity.viewModel.project.elements.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        activity.editorLayout.holder.findViewById(R.id.color).performClick();
        assertTrue(shownBelow(activity.findViewById(R.id.rl_tab_my_palette), activity.animationSurface));
        activity.findViewById(R.id.doneBtn).performClick();
        assertTrue(shownBelow(activity.timeline, activity.animationSurface));
        assertTrue(shownBelow(activity.resizeButton, activity.timeline));
    }

    /** Back closes the open panel first, then asks about unsaved changes; "No" leaves. */
    @Test
    public void backClosesPanelsThenAsksToSave() throws Exception {
        EditActivity_new activity = open(101);
        activity.layersButton.performClick();
        assertEquals(View.VISIBLE, activity.editorLayout.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.editorLayout.isStackEmpty());
        assertEquals(View.VISIBLE, activity.homeGroup.getVisibility());
        assertFalse(activity.isFinishing());

        activity.viewModel.ready = false;
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
