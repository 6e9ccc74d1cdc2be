/*
 * Robolectric tests of the colour picker's palette pages. Page 2 lists served palettes, and page 3
 * lists the saved palettes, followed by a trailing tile that opens the palette creator. Each test
 * builds a fresh ColorPickerPanel on a black colour layer and waits for three served palettes. It
 * then drives rows and their option menus and checks the layer colour and the saved palette ids.
 */
package app.color.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.PaletteUtils;
import app.design.repository.PaletteRepository;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.paletteCreator.PaletteActivity;
import app.template.model.Palette;
import app.text.layer.ColorLayer;

import com.airbnb.lottie.model.KeyPath;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PalettePagesTest {

    AppCompatActivity activity;
    ColorLayer layer;
    ColorPickerPanel panel;
    ColorPagerAdapter pages;

    @Before
    public void openPicker() throws Exception {
        StubServer.start();
        // The repository is a static singleton; clearing it makes each test start from a new one.
        PaletteRepository.instance = null;
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PaletteUtils.buildPalette(activity);
        layer = new ColorLayer(new KeyPath("**"), Color.BLACK);
        panel = new ColorPickerPanel(layer);
        panel.attach(activity, null);
        activity.setContentView(panel.createView());
        pages = panel.pickerAdapter;
        // Waits for the three served palettes to arrive.
        idleUntil(() -> pages.paletteAdapter.getItemCount() == 3);
    }

    /**
     * Up to 500 rounds of 20 ms, about ten seconds.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(true, done.getAsBoolean());
    }

    RecyclerView.ViewHolder row(int page, int position) {
        panel.pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 2 is the served list; any other page reads the saved list, which the tests open as
        // page 3.
        return (page == 2 ? pages.paletteList : pages.myPaletteList).findViewHolderForAdapterPosition(position);
    }

    static void pickMenuItem(int item) {
        // Clicks an entry of the most recent option menu dialog, then idles so its action
        // completes.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    long[] myIds() {
        long[] ids = new long[pages.myPaletteAdapter.items.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = pages.myPaletteAdapter.items.get(i).id;
        return ids;
    }

    @Test
    public void servedPalettesColourTheLayerAndGoToMyPalettes() {
        SimplePaletteAdapter.SimplePaletteViewHolder forest = (SimplePaletteAdapter.SimplePaletteViewHolder) row(2, 1);
        // Colour slot 2 of served palette 1 sets the layer colour directly.
        forest.colorViews[2].performClick();
        assertEquals(Color.parseColor("#81C784"), layer.color);

        forest.optionsButton.performClick();
        // Menu entry 0 on a served palette saves a copy with equal colours into the saved list.
        pickMenuItem(0);
        Palette mine = pages.myPaletteAdapter.items.get(0);
        assertArrayEquals(pages.paletteAdapter.items.get(1).colors, mine.colors);

        PaletteAdapter.PaletteViewHolder row = (PaletteAdapter.PaletteViewHolder) row(3, 0);
        row.colorViews[0].performClick();
        // The saved copy's own slot 0 colours the layer as well.
        assertEquals(Color.parseColor("#1B5E20"), layer.color);

        // the trailing tile opens the creator; what it saves shows on return
        ShadowActivity host = shadowOf((Activity) activity);
        // With one saved palette, position 1 is the trailing tile.
        row(3, 1).itemView.performClick();
        ShadowActivity.IntentForResult creator = host.getNextStartedActivityForResult();
        assertEquals(PaletteActivity.REQUEST_CODE, creator.requestCode);
        Robolectric.buildActivity(PaletteActivity.class, creator.intent).setup().get()
                .findViewById(R.id.save_btn).performClick();
        // Even a canceled result with no data shows the palette the creator saved, now with id 2.
        panel.onActivityResult(creator.requestCode, Activity.RESULT_CANCELED, null);
        assertArrayEquals(new long[] {1, 2}, myIds());

        // edit opens the creator with the palette
        ((PaletteAdapter.PaletteViewHolder) row(3, 0)).optionsButton.performClick();
        pickMenuItem(0);
        // Menu entry 0 on a saved palette opens the creator, which receives the palette's JSON as
        // the "palette" extra.
        assertEquals(mine.toJson().toString(), host.getNextStartedActivityForResult().intent.getStringExtra("palette"));
    }

    @Test
    public void deleteKeepsTheOtherPalettesAndNewIdsStayUnique() {
        for (Palette served : pages.paletteAdapter.items) {
            // Saves the three served palettes directly, which gives ids 1, 2 and 3.
            new PaletteSaveListener(pages, served).onSelection(null, null, 0, null);
        }
        ((PaletteAdapter.PaletteViewHolder) row(3, 1)).optionsButton.performClick();
        // Deleting id 2 in row 1 and then saving again gives id 4, not 2, so freed ids are not
        // reused.
        pickMenuItem(1);
        new PaletteSaveListener(pages, pages.paletteAdapter.items.get(1)).onSelection(null, null, 0, null);
        assertArrayEquals(new long[] {1, 3, 4}, myIds());

        ((PaletteAdapter.PaletteViewHolder) row(3, 2)).optionsButton.performClick();
        // Row 2 held id 4. After it is deleted, ids 1 and 3 remain, and their first colours show
        // that each kept its own palette.
        pickMenuItem(1);
        assertArrayEquals(new long[] {1, 3}, myIds());
        assertEquals(Color.parseColor("#FF5E3A"), (int) pages.myPaletteAdapter.items.get(0).colors[0]);
        assertEquals(Color.parseColor("#01579B"), (int) pages.myPaletteAdapter.items.get(1).colors[0]);
    }
}
