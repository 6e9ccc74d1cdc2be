/*
 * Builds the full-screen color picker: a four-tab pager whose adapter reports picks through a
 * PickerColorListener bound to this panel. The panel edits either a ColorLayer or, when built with
 * a ParentPanel, a start color supplied by that parent. On creation it looks the current color up
 * in the shade palettes. A hit preselects that shade and opens the shades tab; a miss shows the
 * color as the custom one. Tab clicks, page swipes, and the done and title buttons keep the tab
 * highlight and the pager in step, or close the panel.
 */
package app.color.picker;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.ads.PaletteUtils;
import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;
import app.legend.textanimation.helpers.WrapContentHeightViewPager;
import app.legend.textanimation.ui.paletteCreator.PaletteActivity;
import app.template.model.Dimensions;
import app.text.layer.ColorLayer;

public class ColorPickerPanel extends app.color.picker.PaletteTab {

    public RelativeLayout tabColors, tabShades, tabPalette, tabMyPalette;
    public WrapContentHeightViewPager pager;

    /**
     * Layer edited when the single-argument constructor is used; it stays null when a ParentPanel
     * drives the panel.
     */
    public ColorLayer colorHolder;

    public static interface ParentPanel {
    }

    public ParentPanel parent;
    /**
     * Parent-driven form: startColor is the color shown first, and colorHolder stays null.
     */
    public ColorPickerPanel(ParentPanel parent, int startColor) {
        this.parent = parent;
        this.startColor = startColor;
        fullscreen = true;
    }
    public ColorPickerPanel(ColorLayer colorHolder) {
        this.colorHolder = colorHolder;
        fullscreen = true;
    }

    public ColorPagerAdapter pickerAdapter;
    public ImageView doneButton;
    public int startColor;

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(host);
        final View root = inflater.inflate(R.layout.editor_color, null);

        pager = root.findViewById(R.id.view_pager);
        tabColors = root.findViewById(R.id.rl_tab_colors);
        tabShades = root.findViewById(R.id.rl_tab_shades);
        tabPalette = root.findViewById(R.id.rl_tab_palette);
        tabMyPalette = root.findViewById(R.id.rl_tab_my_palette);

        // Each tab highlights itself and then moves the pager to the same index, so tab order 0 to
        // 3 must match the pager pages, as selectTab and the page listener also assume.
        tabColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(root, 0);
                pager.setCurrentItem(0);
            }
        });

        tabShades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(root, 1);
                pager.setCurrentItem(1);
            }
        });

        tabPalette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(root, 2);
                pager.setCurrentItem(2);
            }
        });
        tabMyPalette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(root, 3);
                pager.setCurrentItem(3);
            }
        });

        // The adapter must exist before the lookup below, because a match or a miss both write
        // into it.
        pickerAdapter = new ColorPagerAdapter(host, new PickerColorListener(this, root));
        pager.setAdapter(pickerAdapter);

        // A parent's startColor wins over the layer color; with neither, the lookup falls back to
        // 0.
        int color = parent != null ? startColor : (colorHolder != null? colorHolder.color: 0 );
        boolean colorMatched = false;
        // look the color up in the shade palettes
        Dimensions matched = null;
        // width holds the palette index and height holds the shade index; Dimensions serves only
        // as a pair holder here.
        Dimensions position = new Dimensions();
        // The labeled break leaves both loops at the first hit, so a color found in several
        // palettes resolves to the lowest palette and shade index; equals compares the boxed
        // values. Example: a color at shade 4 of palette 2 gives width 2 and height 4.
        search:
        for (int palette = 0; palette < PaletteUtils.paletteColors.size(); palette++) {
            for (int shade = 0; shade < PaletteUtils.shadePalettes[palette].size(); shade++) {
                if (PaletteUtils.shadePalettes[palette].get(shade).equals(color)) {
                    position.width = palette;
                    position.height = shade;
                    matched = position;
                    break search;
                }
            }
        }
        // No searched palette holds the color, so it becomes the adapter's custom color and the
        // pager stays on its first page.
        if (matched == null) {
            Log.v("colors", "color:" + color + " custom");
            pickerAdapter.setSelectedColor(color);
        }
        else {
            Log.v("colors", "color:" + color + " colorShade matched:" + matched.width);
            // Marks the shade index, loads that palette into the shade list, and records the
            // palette and shade pair as the adapter's selection.
            pickerAdapter.shadeAdapter.setSelectedPosition(matched.height);
            pickerAdapter.shadeAdapter.setColors(PaletteUtils.shadePalettes[matched.width]);
            pickerAdapter.selection = matched;
            colorMatched = true;
        }
        // A matched color opens on the shades page with the shades tab highlighted.
        if (colorMatched) {
            pager.setCurrentItem(1);
            selectTab(root, 1);
        }
        doneButton = root.findViewById(R.id.doneBtn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        CustomTextViewMainTitle title = root.findViewById(R.id.title_clr_bg);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBack();
            }
        });

        // Swipes only update the highlight. A tab click sets the page itself, and the page change
        // that follows calls selectTab again with the same index.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(root, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return root;
    }

    /**
     * Gives the tab at index the gradient background and the other three the plain one; an index
     * outside 0 to 3 leaves all four plain.
     */
    public void selectTab(View root, int index) {
        int[] tabs = {R.id.rl_tab_colors, R.id.rl_tab_shades, R.id.rl_tab_palette, R.id.rl_tab_my_palette};
        for (int i = 0; i < 4; ++i) {
            if (i == index) {
                root.findViewById(tabs[i]).setBackgroundResource(R.drawable.tabs_gradient);
            }
            else {
                root.findViewById(tabs[i]).setBackgroundResource(R.drawable.tabs_simple);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from PaletteActivity reloads the user's palettes so new ones appear; other
        // request codes are ignored, and resultCode is not checked.
        if (requestCode == PaletteActivity.REQUEST_CODE) {
            pickerAdapter.loadMyPalettes();
        }
    }
}
