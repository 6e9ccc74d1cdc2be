/*
 * Binds a fixed list of palettes to rows of five swatches and routes taps to the surrounding
 * ColorPagerAdapter. Each handler casts listener to ColorPagerAdapter.SimplePaletteClickListener
 * and goes through its pagerAdapter. A swatch tap reports the colour to the pager adapter's
 * listener, and the options button opens a menu on the pager adapter's activity.
 */
package app.color.picker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.legend.textanimation.R;
import app.template.model.Palette;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Like PaletteAdapter but with no trailing new-palette tile. There is one view type, and the item
 * count equals the palette count. Its menu uses palette_menu and PaletteSaveListener.
 */
public class SimplePaletteAdapter extends RecyclerView.Adapter {
    /**
     * Created once from the constructor's context and reused for every row, instead of being taken
     * from the parent's context.
     */
    public LayoutInflater inflater;
    /**
     * Adapter position n binds items.get(n). The list is public, and nothing here notifies the
     * adapter when it changes.
     */
    public List<Palette> items = new ArrayList<Palette>();
    /**
     * While this is null, swatch taps do nothing. When set, it must be a
     * ColorPagerAdapter.SimplePaletteClickListener, the type every handler casts it to.
     */
    public SimplePaletteListener listener;

    public SimplePaletteAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same palette layout.
        return new SimplePaletteViewHolder(inflater.inflate(R.layout.item_palette, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimplePaletteViewHolder vh = (SimplePaletteViewHolder) holder;

        // Fills the swatches from colors[0] through colors[4], so each palette needs at least five
        // colours.
        for (int i = 0; i < 5; i++) {
            vh.colorViews[i].setBackgroundColor(items.get(position).colors[i]);
        }
    }


    public class SimplePaletteViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout[] colorViews = new RelativeLayout[5];
        public ImageView optionsButton;

        public SimplePaletteViewHolder(View view) {
            super(view);

            optionsButton = view.findViewById(R.id.options);

            colorViews[0] = view.findViewById(R.id.color1);
            colorViews[1] = view.findViewById(R.id.color2);
            colorViews[2] = view.findViewById(R.id.color3);
            colorViews[3] = view.findViewById(R.id.color4);
            colorViews[4] = view.findViewById(R.id.color5);

            for (int i = 0; i < 5; i++) {
                // The tag carries the swatch index, from 0 to 4, into the click handler.
                colorViews[i].setTag(i);
                colorViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        SimplePaletteListener listener = outerAdapter().listener;

                        if (listener != null) {
                            // Uses the adapter position at the moment of the tap; for example, the
                            // fifth swatch of the second row sends (1, 4, colors[4]).
                            int position = getAdapterPosition();
                            int color = outerAdapter().items.get(getAdapterPosition()).colors[index];
                            ((ColorPagerAdapter.SimplePaletteClickListener) listener).pagerAdapter.listener.onColorSelected(position, index, color);
                        }
                    }
                });
            }

            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SimplePaletteListener listener = outerAdapter().listener;
                    getAdapterPosition();
                    // Captures the tapped palette so the menu callback acts on that palette.
                    Palette palette = outerAdapter().items.get(getAdapterPosition());
                    ColorPagerAdapter pagerAdapter = ((ColorPagerAdapter.SimplePaletteClickListener) listener).pagerAdapter;
                    Activity activity = pagerAdapter.activity;
                    // Without an activity there is no host for the dialog, so the tap is ignored.
                    if (activity != null) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                        builder.backgroundColor(ContextCompat.getColor(pagerAdapter.activity, R.color.white));
                        builder.itemsColor(pagerAdapter.activity.getResources().getColor(R.color.black));
                        builder.items(R.array.palette_menu);
                        builder.itemsCallback(new PaletteSaveListener(pagerAdapter, palette));
                        builder.show();
                    }
                }
            });
        }

        /**
         * Returns the outer adapter
         */
        final SimplePaletteAdapter outerAdapter() {
            return SimplePaletteAdapter.this;
        }
    }

    /**
     * Empty marker; handlers cast it to ColorPagerAdapter.SimplePaletteClickListener to reach the
     * pager adapter.
     */
    public interface SimplePaletteListener {
    }
}
