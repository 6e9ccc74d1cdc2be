package app.legend.textanimation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import app.ads.DrawSurfaceView;
import app.legend.textanimation.ui.editScreen.SplashActivity;
import stubs.server.StubServer;

/**
 * The README's start command: the host's part of a phone, under Robolectric. With the stand-in server
 * running, it starts SplashActivity as the launcher icon does, lets the main looper run, grants the
 * permissions the app asks for (as the user would in the system dialog), follows every activity the app
 * starts and saves a picture of each screen reached as target/screens/NN-Activity.png. -Dtaps=a,b,...
 * are the user's taps, one per screen: a view id name, or a view's text or content description.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Launcher {
    private static ShadowActivity.PermissionsRequest answered;

    @Test
    public void start() throws Exception {
        StubServer.start();
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("taps", "").split(",")));
        taps.removeIf(String::isEmpty);
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        stack.push(controller(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)));
        boolean tapped = false;
        for (int screen = 1; ; ) {
            Activity activity = stack.peek().get();
            settle(activity);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (!tapped || (next == null && !activity.isFinishing())) { // a screen reached, not one being left
                save(activity, String.format("target/screens/%02d-%s.png", screen++, activity.getClass().getSimpleName()));
            }
            tapped = false;
            if (next != null && next.getComponent() == null) {
                System.out.println("left the app: " + next);
            } else if (next != null) {
                if (!activity.isFinishing()) stack.peek().pause().stop();
                stack.push(controller(next));
            } else if (activity.isFinishing()) { // back to the screen below, as the system does
                while (!stack.isEmpty() && stack.peek().get().isFinishing()) stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) break;
                stack.peek().restart().resume().windowFocusChanged(true);
            } else if (taps.isEmpty()) {
                break;
            } else if (taps.get(0).equals("wait")) { // the user waits, up to 10 minutes, for the app to move on
                taps.remove(0);
                for (int i = 0; i < 40 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) settle(activity);
            } else {
                tap(activity, taps.remove(0));
                tapped = true;
            }
        }
    }

    private static ActivityController<? extends Activity> controller(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
    }

    /** Creates, starts, resumes and shows the activity an intent names, and gives its window focus. */
    public static Activity open(Intent intent) throws Exception {
        return controller(intent).get();
    }

    /** Runs the main looper (and its clock) for a while, as the app's network replies come in, until it starts an activity. */
    public static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            frame(activity, 100);
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's permission dialog
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            }
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) return;
            Thread.sleep(20);
        }
    }

    /**
     * Lets the main looper's clock run on by ms, then draws a frame of the whole window, as the phone's display does
     * (a smaller canvas skips the views outside it, and drawables that load on their first draw, as Ion's, never start).
     */
    public static void frame(Activity activity, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        View decor = activity.getWindow().getDecorView();
        Picture display = new Picture();
        decor.draw(display.beginRecording(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight())));
        display.endRecording();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps what a user could: the first match shown with a part inside the window (or its clickable parent). */
    public static void tap(Activity activity, String what) {
        View root = activity.getWindow().getDecorView();
        int id = activity.getResources().getIdentifier(what, "id", activity.getPackageName());
        ArrayList<View> found = new ArrayList<>();
        if (id != 0 && root.findViewById(id) != null) found.add(root.findViewById(id));
        else root.findViewsWithText(found, what, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) continue;
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
            return;
        }
        throw new AssertionError("nothing to tap: " + what);
    }

    /** As the display's compositor does: puts what each drawing surface shows (the editor's canvas) on the picture. */
    private static void composeSurfaces(View view, Canvas canvas) {
        if (view instanceof DrawSurfaceView && view.isShown()) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            canvas.clipRect(0, 0, view.getWidth(), view.getHeight());
            canvas.drawARGB(255, 0, 0, 0);
            ((DrawSurfaceView) view).drawFrame(canvas);
            canvas.restore();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) composeSurfaces(((ViewGroup) view).getChildAt(i), canvas);
        }
    }

    public static void save(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        composeSurfaces(decor, canvas);
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + path);
    }
}
