package app.color.picker;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.legend.textanimation.R;

import core.text.anim.style.FontStyle;

/**
 * Full-screen font chooser. It edits the given FontStyle in place.
 */
public class FontTab extends PaletteTab {

    public FontStyle fontState;
    public FontAdapter fontAdapter;

    public FontTab(FontStyle fontState) {
        this.fontState = fontState;
        this.fullscreen = true;
    }

    public View createView() {
        View view = LayoutInflater.from(host).inflate(R.layout.editor_font, null);

        RecyclerView fontList = view.findViewById(R.id.fontList);
        fontAdapter = new FontAdapter(host);
        // Empty listener, but FontAdapter ignores clicks while its listener is null, so setting it
        // enables selection.
        fontAdapter.listener = new FontAdapter.FontSelectListener() {
            
        };

        fontList.setAdapter(fontAdapter);
        fontList.setLayoutManager(new GridLayoutManager(host, 2));

        // Preselects the current font. A font not in the list falls back to the first entry.
        fontAdapter.selectedIndex = fontAdapter.indexOf(fontState.font);
        fontAdapter.notifyDataSetChanged();
        fontList.m0(fontAdapter.indexOf(fontState.font));

        return view;
    }

}
