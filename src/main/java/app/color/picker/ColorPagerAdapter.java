/*
 * Builds the four pages of the colour picker's ViewPager: a colour grid, a shade grid for the
 * chosen colour, a preset palette list and the user's saved palettes. Each page is inflated once
 * in the constructor, and instantiateItem hands back that same view. A tap on a colour stores its
 * index in selection.width, loads that colour's shades, writes the colour into the panel's
 * ColorLayer and, when the panel has a parent, into the text background, and then turns the pager
 * to the shade page. Shade taps read selection.width to find their list. Preset palettes come from
 * PaletteRepository, and user palettes are re-read by loadMyPalettes, which other listeners call
 * after a save or a delete.
 */
package app.color.picker;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.legend.textanimation.R;

import app.ads.PaletteUtils;
import app.ads.request.LoadResult;
import app.ads.request.ResultStatus;
import app.common.callbacks.Consumer;
import app.design.network.PaletteStore;
import app.design.repository.PaletteListCallback;
import app.design.repository.PaletteLoader;
import app.design.repository.PaletteRepository;
import app.template.model.Dimensions;
import app.template.model.Palette;
import app.text.layer.ColorLayer;

import com.airbnb.lottie.SimpleColorFilter;

import java.util.ArrayList;
import java.util.List;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

public class ColorPagerAdapter extends PagerAdapter {

    /**
     * Used to inflate the pages, resolve colours and page titles, and, through
     * PaletteMenuListener, start the palette editor.
     */
    public Activity activity;

    public PagerListener listener;

    // COLORS PAGE
    public View colorPage;
    /**
     * Colour grid page. The click handler treats index 0 as the custom-colour entry, so a tap at
     * index i stands for paletteColors.get(i - 1).
     */
    public RecyclerView colorList;
    public ColorAdapter colorAdapter;

    /**
     * Shade page. Its list is swapped by each colour tap and starts with the first colour's
     * shades.
     */
    public View shadePage;
    public RecyclerView shadeList;
    public ColorAdapter shadeAdapter;

    /**
     * The repository feeds the preset page, and the store is used by PaletteMenuListener and
     * PaletteSaveListener to change the user palettes.
     */
    public PaletteRepository paletteRepository;
    public PaletteStore paletteStore;
    public View palettePage;
    public RecyclerView paletteList;
    public SimplePaletteAdapter paletteAdapter;

    // USER PALETTES PAGE
    public View myPalettePage;
    /**
     * Filled only by loadMyPalettes.
     */
    public RecyclerView myPaletteList;
    public PaletteAdapter myPaletteAdapter;

    /**
     * Starts as main_bg_color and is copied into colorAdapter so the grid can mark it.
     */
    public int selectedColor;
    /**
     * selection.width points into PaletteUtils.paletteColors and shadePalettes. It is set on each
     * color tap, and the shade listener reads it to find the current shade list.
     */
    public Dimensions selection = new Dimensions();

    /**
     * Told of a colour picked on any page (palette row or id, swatch index, colour).
     */
    public interface PagerListener {
        void onColorSelected(long colorId, int position, int color);
    }

    /**
     * The click handlers cast listener to PickerColorListener. Any other listener type makes
     * the first tap throw ClassCastException.
     */
    public ColorPagerAdapter(Activity activity, PagerListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.paletteRepository = PaletteRepository.getInstance(activity.getApplication());
        this.paletteStore = new PaletteStore(activity);
        this.selectedColor = ContextCompat.getColor(activity, R.color.main_bg_color);

        // COLOR PICKER PAGE ====================================================================
        LayoutInflater inflater = LayoutInflater.from(activity);
        this.colorPage = inflater.inflate(R.layout.slide_color_pallete, null);
        colorList = colorPage.findViewById(R.id.colorList);
        // Six swatches per row, scrolling vertically.
        colorList.setLayoutManager(new GridLayoutManager(activity, 6, LinearLayoutManager.VERTICAL, false));
        colorAdapter = new ColorAdapter(activity, PaletteUtils.paletteColors, true);
        colorAdapter.selectedColor = selectedColor;
        colorAdapter.notifyDataSetChanged();
        colorList.setAdapter(colorAdapter);

        // Worked case: a tap at index 3 sets selection.width to 2, loads shadePalettes[2] into the
        // shade grid and applies paletteColors.get(2).
        colorAdapter.clickListener = (view, index) -> {
            // CUSTOM COLOR ICON
            if (index == 0) {
                PickerColorListener callback = (PickerColorListener) ColorPagerAdapter.this.listener;
                // The dialog opens on gradient_start, and ColorPickedHandler receives the colour
                // picked there. The return skips the swatch path below, which would index
                // paletteColors at -1.
                new ColorPickerDialog()
                        .withColor(callback.colorPanel.host.getResources().getColor(R.color.gradient_start))
                        .withTheme(R.style.ColorPickerDialog_Dark).withListener(new ColorPickedHandler(callback))
                        .show(callback.colorPanel.host.getSupportFragmentManager(), "colorPicker");
                return;
            }

            // COLORS =======================
            selection.width = index - 1;
            // The shades are loaded before the pager turns, so page 1 already shows the new
            // colour's set.
            shadeAdapter.setColors(PaletteUtils.shadePalettes[selection.width]);
            int color = PaletteUtils.paletteColors.get(selection.width);
            PickerColorListener callback = (PickerColorListener) ColorPagerAdapter.this.listener;
            ColorLayer colorLayer = callback.colorPanel.colorHolder;
            // The panel may have no ColorLayer. When it has one, color and colorFilter are both
            // set so the filter matches the stored colour.
            if (colorLayer != null) {
                colorLayer.color = color;
                colorLayer.colorFilter = new SimpleColorFilter(color);
            }
            ColorPickerPanel colorTab = callback.colorPanel;
            ColorPickerPanel.ParentPanel parent = colorTab.parent;
            // A non-null parent must be an OutlineColorPickerListener, or the cast throws.
            if (parent != null) {
                ((OutlineColorPickerListener) parent).clickListener.widget.state.textBackground.color = color;
            }
            // Moves to the shade page, selects its tab, and resets the shade highlight to the
            // first entry.
            colorTab.pager.setCurrentItem(1);
            callback.colorPanel.selectTab(callback.rootView, 1);
            callback.colorPanel.pickerAdapter.setSelectedColor(color);
            shadeAdapter.setSelectedPosition(0);
        };

        // SHADE PICKER PAGE =============================================================
        LayoutInflater shadeInflater = LayoutInflater.from(activity);
        this.shadePage = shadeInflater.inflate(R.layout.slide_color_pallete, null);
        shadeList = shadePage.findViewById(R.id.colorList);
        shadeList.setLayoutManager(new GridLayoutManager(activity, 6, LinearLayoutManager.VERTICAL, false));
        // Created with an empty list and then given the first colour's shades, so the page is
        // never blank before a colour is tapped.
        shadeAdapter = new ColorAdapter(activity, new ArrayList<>(), false);
        shadeAdapter.setColors(PaletteUtils.shadePalettes[0]);
        shadeList.setAdapter(shadeAdapter);

        shadeAdapter.clickListener = (view, index) -> {
            // Negative indexes are dropped before they can reach the shade list lookup.
            if (index < 0) {
                return;
            }
            // Shades come from the color chosen last. selection.width must already be valid here.
            int color = PaletteUtils.shadePalettes[selection.width].get(index);
            PickerColorListener callback = (PickerColorListener) ColorPagerAdapter.this.listener;
            ColorLayer colorLayer = callback.colorPanel.colorHolder;
            if (colorLayer != null) {
                colorLayer.color = color;
                colorLayer.colorFilter = new SimpleColorFilter(color);
            }
            ColorPickerPanel colorTab = callback.colorPanel;
            ColorPickerPanel.ParentPanel parent = colorTab.parent;
            if (parent != null) {
                ((OutlineColorPickerListener) parent).clickListener.widget.state.textBackground.color = color;
            }
            // Unlike a colour tap, a shade tap stays on the shade page.
            colorTab.pickerAdapter.setSelectedColor(color);
            // shift past the custom color item when the adapter shows one
            shadeAdapter.selectedPosition = index + (shadeAdapter.hasCustomItem ? 1 : 0);
            shadeAdapter.notifyDataSetChanged();
        };

        // PALETTE PAGE ===================================================================
        LayoutInflater paletteInflater = LayoutInflater.from(activity);
        this.palettePage = paletteInflater.inflate(R.layout.slide_color_pallete_palettes, null);
        paletteList = palettePage.findViewById(R.id.colorList);
        paletteList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        paletteAdapter = new SimplePaletteAdapter(activity);
        paletteList.setAdapter(paletteAdapter);
        PaletteRepository repository = this.paletteRepository;
        // A result with null data keeps the rows already shown but still refreshes the list.
        Consumer<LoadResult<List<Palette>>> paletteCallback = new Consumer<LoadResult<List<Palette>>>() {
            @Override
            public void accept(LoadResult<List<Palette>> resource) {
                SimplePaletteAdapter adapter = ColorPagerAdapter.this.paletteAdapter;
                List palettes = resource.data;
                if (palettes != null) {
                    adapter.items = palettes;
                }
                adapter.notifyDataSetChanged();
            }
        };
        Application application = repository.application;
        // With no Application in the repository nothing is loaded and the preset page stays empty.
        if (application != null) {
            List<Palette> cached = repository.palettes;
            // Cached palettes are delivered at once. Otherwise the loader fetches "palettes", and
            // the result reaches the same callback through PaletteListCallback.
            if (cached != null) {
                paletteCallback.accept(new LoadResult<>(ResultStatus.SUCCESS, cached, null));
            } else {
                new PaletteLoader(repository, "palettes", false, application, repository.cache,
                        new PaletteListCallback(repository, paletteCallback));
            }
        }
        // Row taps on the preset page go through SimplePaletteClickListener, which holds this
        // adapter.
        paletteAdapter.listener = new SimplePaletteClickListener(this);

        // USER PALETTES PAGE =============================================================
        LayoutInflater myPaletteInflater = LayoutInflater.from(activity);
        this.myPalettePage = myPaletteInflater.inflate(R.layout.slide_color_pallete_my_palettes, null);
        myPaletteList = myPalettePage.findViewById(R.id.colorList);
        myPaletteList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        myPaletteAdapter = new PaletteAdapter(activity);
        myPaletteList.setAdapter(myPaletteAdapter);
        // Fills the user page from storage before its click listener is set.
        loadMyPalettes();

        myPaletteAdapter.listener = new PaletteClickListener(this);
    }

    /**
     * Reads the string list stored under "my_palettes", parses each entry with
     * paletteRepository.parsePalette, and replaces the adapter's items with a new list. A missing
     * or empty store yields an empty page. ColorPagerCallback calls it after a save, and
     * PaletteMenuListener calls it after a delete.
     */
    public void loadMyPalettes() {
        List storedPalettes = PaletteUtils.loadList(activity, "my_palettes");
        if (storedPalettes == null || storedPalettes.size() == 0) {
            ArrayList<Palette> pals = new ArrayList<>();
            myPaletteAdapter.items = pals;
            myPaletteAdapter.notifyDataSetChanged();
        } else {
            ArrayList<Palette> pals = new ArrayList<>();

            for (int i = 0; i < storedPalettes.size(); i++) {
                // convert each stored entry to a palette
                pals.add(paletteRepository.parsePalette((String) storedPalettes.get(i)));
            }

            myPaletteAdapter.items = pals;
            myPaletteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row taps and menus of the user palette page reach this adapter through pagerAdapter.
     */
    public static class PaletteClickListener implements PaletteAdapter.PaletteListener {
        /**
         * Kept so the user-page row handlers can reach the adapter's store and pages.
         */
        public final ColorPagerAdapter pagerAdapter;

        public PaletteClickListener(ColorPagerAdapter pagerAdapter) {
            this.pagerAdapter = pagerAdapter;
        }
    }

    /**
     * Same for the preset palette page.
     */
    public static class SimplePaletteClickListener implements SimplePaletteAdapter.SimplePaletteListener {
        public final ColorPagerAdapter pagerAdapter;

        public SimplePaletteClickListener(ColorPagerAdapter pagerAdapter) {
            this.pagerAdapter = pagerAdapter;
        }
    }

    /**
     * Stores the colour for the grid to mark. It then resets the grid's selectedPosition to 0, the
     * custom-colour entry.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        colorAdapter.selectedColor = selectedColor;
        colorAdapter.notifyDataSetChanged();
        colorAdapter.selectedPosition = 0;
        colorAdapter.notifyDataSetChanged();
    }

    /**
     * Only detaches the view. The page stays in its field and is added again by instantiateItem.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The count is fixed at four, matching positions 0 to 3 in instantiateItem and
        // getPageTitle.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 to 3 map to colours, shade, palette and my palette. Any other position falls
        // back to set_color.
        if (position == 0) {
            return activity.getString(R.string.colors);
        } else {
            if (position == 1) {
                return activity.getString(R.string.set_shade);
            } else {
                if (position == 2) {
                    return activity.getString(R.string.palette);
                } else if (position == 3) {
                    return activity.getString(R.string.my_palette);
                }
                return activity.getString(R.string.set_color);

            }

        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page view is its own key, since instantiateItem returns the view it adds.
        return object == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Log.v("colors", "instantiateItem");

        // Adds the cached page view for the position. A position outside 0 to 3 adds nothing and
        // returns null.
        if (position == 0) {
            container.addView(colorPage);
            return colorPage;
        } else if (position == 1) {
            container.addView(shadePage);
            return shadePage;
        } else if (position == 2) {
            container.addView(palettePage);
            return palettePage;
        } else if (position == 3) {
            container.addView(myPalettePage);
            return myPalettePage;
        }

        return null;
    }
}
