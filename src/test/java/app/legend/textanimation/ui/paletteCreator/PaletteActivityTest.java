/*
 * Robolectric test of PaletteActivity that creates a palette, checks it in the stored
 * "my_palettes" list, then reopens it for editing by passing its JSON as the "palette" extra and
 * checks that the second save replaced the entry. open() builds and idles the activity, stored()
 * loads the raw list, and storedPalette() parses one entry's JSON string into a Palette.
 */
package app.legend.textanimation.ui.paletteCreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import app.ads.PaletteUtils;
import app.color.picker.ColorAdapter;
import app.legend.textanimation.R;
import app.template.model.Palette;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaletteActivityTest {

    /**
     * setup runs the activity through create, start and resume; the idle then drains work posted
     * to the main looper, such as the picker update that waits for layout.
     */
    static PaletteActivity open(Intent intent) {
        PaletteActivity activity = Robolectric.buildActivity(PaletteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List stored() {
        return PaletteUtils.loadList(RuntimeEnvironment.getApplication(), "my_palettes");
    }

    static Palette storedPalette(int index) throws Exception {
        Palette palette = new Palette();
        palette.readJson(new JSONObject((String) stored().get(index)));
        return palette;
    }

    @Test
    public void createsANewPaletteAndEditsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaletteActivity.class);
        PaletteActivity creator = open(intent);

        // slot 1 is selected and, once laid out, the picker shows its colour (not #000000)
        int first = PaletteUtils.paletteColors.get(1);
        // Close, not equal: the summed RGB difference must stay under 12, so being off by 3 in
        // each channel (total 9) passes while 4, 4 and 5 (total 13) fails.
        int shown = Color.parseColor(((EditText) creator.findViewById(R.id.hexColor)).getText().toString());
        assertTrue(Math.abs(Color.red(shown) - Color.red(first)) + Math.abs(Color.green(shown) - Color.green(first))
                + Math.abs(Color.blue(shown) - Color.blue(first)) < 12);

        // slot 3 takes the first swatch of the grid, then the name is typed and saved
        creator.colorLayers[2].performClick();
        ((ColorAdapter.ColorViewHolder) creator.colorList.findViewHolderForAdapterPosition(0)).colorButton.performClick();
        creator.titleInput.setText("Mine");
        creator.findViewById(R.id.save_btn).performClick();
        assertTrue(creator.isFinishing());

        Palette saved = storedPalette(0);
        assertEquals(1, saved.id);
        assertEquals("Mine", saved.name);
        // Slot 3 is index 2; grid position 0 holds paletteColors.get(0), and slot 2, never
        // touched, keeps paletteColors.get(2).
        assertEquals(PaletteUtils.paletteColors.get(0), saved.colors[2]);
        assertEquals(PaletteUtils.paletteColors.get(2), saved.colors[1]);

        // edit: a drag to the top-right corner of the square makes slot 1 the pure hue
        intent.putExtra("palette", saved.toJson().toString());
        PaletteActivity editor = open(intent);
        assertEquals("Mine", editor.titleInput.getText().toString());
        ColorPickerView square = editor.colorPicker;
        long now = SystemClock.uptimeMillis();
        // obtain takes downTime, eventTime, action, x, y and metaState; a lone ACTION_UP at
        // (width, 0) is enough to set the colour.
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, square.width, 0, 0));
        int hue = editor.palette.colors[0];
        editor.findViewById(R.id.save_btn).performClick();

        // Still one entry, and with id 1: saving an opened palette replaced it rather than adding
        // a second.
        assertEquals(1, stored().size());
        Palette edited = storedPalette(0);
        assertEquals(1, edited.id);
        assertEquals(hue, (int) edited.colors[0]);
        assertEquals(saved.colors[2], edited.colors[2]);
        float[] hsv = new float[3];
        Color.colorToHSV(hue, hsv);
        assertTrue(hsv[1] > 0.99f && hsv[2] > 0.99f);
    }
}
