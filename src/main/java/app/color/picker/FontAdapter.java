/*
 * Shows the font family names from FontLoader.fontFamilies as buttons, one per name, and tints the
 * button at selectedIndex. indexOf lets the owning tab find the current font's position to
 * preselect and scroll to. A tap writes that name into the FontTab's TextLayer, moves
 * selectedIndex, refreshes the grid and closes the tab. Taps are ignored while listener is null,
 * and a non-null listener must be a FontTab.FontClickListener.
 */
package app.color.picker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.legend.textanimation.R;

import com.google.android.material.button.MaterialButton;

import app.ads.FontLoader;
import app.text.layer.TextLayer;

/**
 * Grid of the names in FontLoader.fontFamilies. The entry at selectedIndex is tinted font_sel_color and all
 * others font_unsel_color.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    /**
     * Refers to the same array as FontLoader.fontFamilies, so positions here are indexes into that
     * array.
     */
    public String[] fontNames = FontLoader.fontFamilies;
    public LayoutInflater inflater;
    public Context context;

    public int selectedIndex;
    public FontSelectListener listener;

    public FontAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public interface FontSelectListener {

    }

    @NonNull
    @Override
    public FontAdapter.FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_font_item, parent, false);
        return new FontAdapter.FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontAdapter.FontViewHolder holder, int position) {
        holder.fontButton.setText(fontNames[position]);

        // The tint is worked out again on every bind, so after selectedIndex changes the adapter
        // must be notified for the old and new buttons to repaint.
        holder.fontButton.setBackgroundTintList(ColorStateList.
                valueOf(selectedIndex == position ? ContextCompat.getColor(context, R.color.font_sel_color) : ContextCompat.getColor(context, R.color.font_unsel_color)));
    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }

    /**
     * Linear search by exact string match that returns the first match.
     */
    public int indexOf(String font) {
        for (int i = 0; i < fontNames.length; i++) {
            if (fontNames[i].equals(font)) {
                return i;
            }
        }

        // An unknown or null name falls back to 0. For a name that is not in the list, the first
        // font is marked and scrolled to.
        return 0;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public MaterialButton fontButton;

        public FontViewHolder(View view) {
            super(view);
            fontButton = view.findViewById(R.id.font);
            fontButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getAdapterPosition();

                FontTab.FontClickListener clickListener = (FontTab.FontClickListener) listener;
                FontTab fontTab = clickListener.fontTab;
                TextLayer fontState = fontTab.fontState;
                FontAdapter adapter = fontTab.fontAdapter;
                // Writes the chosen name straight into the tab's TextLayer, then closes the tab
                // through onBack.
                fontState.fontName = adapter.fontNames[position];
                // Refreshes the whole grid so the previous selection loses its tint.
                adapter.selectedIndex = position;
                adapter.notifyDataSetChanged();
                clickListener.fontTab.onBack();
            }
        }

    }

}
