/*
 * Shows saved palettes as rows of five colour swatches in a RecyclerView, followed by one extra
 * tile for creating a new palette. Swatch taps, the options button and the new tile all reach the
 * surrounding ColorPagerAdapter by casting listener to ColorPagerAdapter.PaletteClickListener and
 * reading its pagerAdapter, so listener must be that type. A swatch tap reports a colour, the
 * options button opens a menu for that palette, and the new tile starts PaletteActivity for a
 * result on the pager adapter's activity.
 */
package app.color.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.legend.textanimation.R;
import app.legend.textanimation.ui.paletteCreator.PaletteActivity;
import app.template.model.Palette;

import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class PaletteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Palettes in display order; adapter position n binds items.get(n). The list is public, and
     * nothing here notifies the adapter when it changes.
     */
    public List<Palette> items = new ArrayList<Palette>();
    /**
     * While this is null, taps on swatches and on the new tile do nothing. When set, it must be a
     * ColorPagerAdapter.PaletteClickListener, because every handler casts it to that type.
     */
    public PaletteListener listener;

    public PaletteAdapter(Context context) {
        LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The count is one more than the palette count to make room for the trailing new-palette
        // tile, so an empty list still shows that tile; 3 palettes give 4 items.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, items.size(), is the new tile with type 0; with 3 palettes,
        // position 3 is type 0 and positions 0 to 2 are type 1.
        if (position >= items.size())
            return 0;

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Type 0 gets the new-palette layout; any other type gets the five-swatch palette layout.
        if (viewType == 0) {
            return new NewPaletteViewHolder(layoutInflater.inflate(R.layout.item_palette_new, parent, false));
        }
        return new PaletteViewHolder(layoutInflater.inflate(R.layout.item_palette, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The new tile has nothing that depends on its position, so there is nothing to bind.
        if (holder instanceof NewPaletteViewHolder) {
            return;
        }
        PaletteViewHolder vh = (PaletteViewHolder) holder;

        // Reads colors[0] to colors[4] of the palette at this position, so each Palette must hold
        // at least five colours.
        for (int i = 0; i < 5; i++) {
            vh.colorViews[i].setBackgroundColor(items.get(position).colors[i]);
        }
    }

    public class NewPaletteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NewPaletteViewHolder(View view) {
            super(view);
            MaterialCardView colorView = view.findViewById(R.id.palette);
            colorView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Starts PaletteActivity for a result; the outcome arrives in the pager adapter's
            // activity, in onActivityResult, with PaletteActivity.REQUEST_CODE.
            if (PaletteAdapter.this.listener != null) {
                PaletteListener listener = PaletteAdapter.this.listener;
                Log.v("new", "new Palette");
                Activity activity = ((app.color.picker.ColorPagerAdapter.PaletteClickListener) listener).pagerAdapter.activity;
                Intent intent = new Intent(activity, PaletteActivity.class);
                activity.startActivityForResult(intent, PaletteActivity.REQUEST_CODE);
            }
        }
    }

    /**
     * Empty marker type; handlers cast an instance of it to ColorPagerAdapter.PaletteClickListener
     * to reach the pager adapter.
     */
    public interface PaletteListener {
    }

    public class PaletteViewHolder extends RecyclerView.ViewHolder {
        /**
         * Swatch views in order color1 to color5; the view at index i shows colors[i].
         */
        public RelativeLayout[] colorViews = new RelativeLayout[5];
        public ImageView optionsButton;

        public PaletteViewHolder(View view) {
            super(view);

            optionsButton = view.findViewById(R.id.options);

            colorViews[0] = view.findViewById(R.id.color1);
            colorViews[1] = view.findViewById(R.id.color2);
            colorViews[2] = view.findViewById(R.id.color3);
            colorViews[3] = view.findViewById(R.id.color4);
            colorViews[4] = view.findViewById(R.id.color5);

            for (int i = 0; i < 5; i++) {
                // The tag stores the swatch index, so each click handler can tell which of the
                // five swatches was tapped.
                colorViews[i].setTag(i);
                colorViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        PaletteListener listener = outerAdapter().listener;

                        if (listener != null) {
                            int position = getAdapterPosition();
                            // Reports the list position, the swatch index and the colour to the
                            // pager adapter's listener; tapping the third swatch of the first
                            // palette sends (0, 2, colors[2]).
                            int color = outerAdapter().items.get(getAdapterPosition()).colors[index];
                            ((ColorPagerAdapter.PaletteClickListener) listener).pagerAdapter.listener.onColorSelected(position, index, color);
                        }
                    }
                });
            }

            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaletteListener listener = outerAdapter().listener;
                    getAdapterPosition();
                    // The tapped palette is captured here, so the menu callback acts on that
                    // palette object.
                    Palette palette = outerAdapter().items.get(getAdapterPosition());
                    ColorPagerAdapter pagerAdapter = ((ColorPagerAdapter.PaletteClickListener) listener).pagerAdapter;
                    Activity activity = pagerAdapter.activity;
                    // Without an activity there is nothing to host the dialog, so the tap does
                    // nothing.
                    if (activity != null) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                        builder.backgroundColor(ContextCompat.getColor(pagerAdapter.activity, R.color.white));
                        builder.itemsColor(pagerAdapter.activity.getResources().getColor(R.color.black));
                        // Menu entries come from the mypalette_menu array; PaletteMenuListener
                        // receives the pager adapter and the tapped palette so it can handle the
                        // chosen entry.
                        builder.items(R.array.mypalette_menu);
                        builder.itemsCallback(new PaletteMenuListener(pagerAdapter, palette));
                        builder.show();
                    }
                }
            });
        }

        /**
         * Returns the outer adapter
         */
        final PaletteAdapter outerAdapter() {
            return PaletteAdapter.this;
        }
    }
}
