/*
 * Robolectric tests of the settings bottom sheet of EditActivity_new, which sets output size,
 * duration, watermark corner and the watermark switch, the last two kept in default shared
 * preferences. Each test first resets the view-model factory singleton, then openEditor() waits
 * for the project to be prepared and opens the sheet. The second test writes a reward config
 * before opening, so the switch goes through a watch dialog, and checks that with no ad the
 * watermark stays on.
 */
package app.ui.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;

import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.EditActivity_new;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WatermarkControllerTest {

    /** The view-model factory is a static singleton holding the first test's application. */
    @Before
    public void freshViewModelFactory() throws Exception {
        // Reflection on the private static sInstance field; if the lifecycle library renames it,
        // getDeclaredField throws NoSuchFieldException and every test fails here.
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static EditActivity_new openEditor() throws InterruptedException {
        EditActivity_new editor = Robolectric.buildActivity(EditActivity_new.class).setup().get();
        // Polls up to 3000 times with a 10 ms sleep, about 30 seconds at most, until the project
        // exists and is prepared; the sleep gives background work time while idle runs what it
        // posts to the main looper. If it never prepares, the loop just ends and the checks below
        // fail.
        for (int i = 0; i < 3000 && !(editor.viewModel.project != null && editor.viewModel.project.prepared); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.iv_settings).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.settings_bottom_sheet).getVisibility());
        return editor;
    }

    static Button button(View view, String text) {
        // Depth-first search for the first Button whose text equals the given string, or null if
        // none; contentEquals lets a String compare with the button's CharSequence.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void sheetSetsSizeDurationCornerAndWatermark() throws Exception {
        EditActivity_new editor = openEditor();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editor);
        WatermarkController sheet = editor.settingsPanel;
        // The size is chosen through the adapter's listener with a null view at position 3, which
        // the checks after back read as 1280 by 720.
        sheet.sizeAdapter.listener.onItemClick(null, 3);
        editor.findViewById(R.id.minus_duration).performClick();
        editor.findViewById(R.id.minus_duration).performClick();
        editor.findViewById(R.id.txt_tl).performClick();
        assertEquals("tl", prefs.getString("watermark_pos", "br"));
        // no reward gate in the config: the switch turns the watermark off and on at once
        editor.findViewById(R.id.iv_watermark_switch).performClick();
        assertFalse(prefs.getBoolean("is_watermark", true));
        editor.findViewById(R.id.iv_watermark_switch).performClick();
        assertTrue(prefs.getBoolean("is_watermark", false));

        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.settings_bottom_sheet).getVisibility());
        assertEquals(1280, editor.viewModel.project.width);
        assertEquals(720, editor.viewModel.project.height);
        assertEquals(48, editor.viewModel.project.durationFrames);
        assertEquals(2000, editor.timeline.getMaxValue());
        assertFalse(editor.viewModel.ready);
    }

    @Test
    public void rewardGateKeepsTheWatermarkWhenNoAdFills() throws Exception {
        // commit writes synchronously, and it runs before the editor opens, so the reward config
        // is in place when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isARewShow", true).putString("WatchReward", "watch").commit();
        EditActivity_new editor = openEditor();
        editor.findViewById(R.id.iv_watermark_switch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        button(dialog.getWindow().getDecorView(), "Watch").performClick();
        // Idle lets any result posted to the main looper arrive before the dialog and switch are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(editor.settingsPanel.watermarkSwitch.isSelected());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(editor).getBoolean("is_watermark", false));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("watermark stays on"));
    }
}
