package app.color.picker;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.legend.textanimation.R;

import app.text.layer.TextLayer;

/**
 * Full-screen font chooser. It edits the given TextLayer's font in place.
 */
public class FontTab extends PaletteTab {

    public TextLayer fontState;
    public FontAdapter fontAdapter;

    public FontTab(TextLayer fontState) {
        this.fontState = fontState;
        this.fullscreen = true;
    }

    public View createView() {
        View view = LayoutInflater.from(host).inflate(R.layout.editor_font, null);

        RecyclerView fontList = view.findViewById(R.id.fontList);
        fontAdapter = new FontAdapter(host);
        // FontAdapter ignores clicks while its listener is null, so setting it enables selection.
        fontAdapter.listener = new FontClickListener();

        fontList.setAdapter(fontAdapter);
        fontList.setLayoutManager(new GridLayoutManager(host, 2));

        // Preselects the current font. A font not in the list falls back to the first entry.
        fontAdapter.selectedIndex = fontAdapter.indexOf(fontState.fontName);
        fontAdapter.notifyDataSetChanged();
        fontList.smoothScrollToPosition(fontAdapter.indexOf(fontState.fontName));

        return view;
    }

    /**
     * The listener FontAdapter is given; it reaches this tab through fontTab.
     */
    public class FontClickListener implements FontAdapter.FontSelectListener {
        public final FontTab fontTab = FontTab.this;
    }
}
