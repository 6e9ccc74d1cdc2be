/*
 * Builds the size picker view and connects it to SizeItemListener, which reads this panel's public
 * fields. The panel holds the list, its adapter and the current Template. The highlighted entry
 * starts at settings.sizeIndex, and both the done button and the title leave through onBack.
 */
package app.color.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.watermark.SizeAdapter;
import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;
import app.template.model.Template;

/**
 * Full-screen panel with a horizontal list of size presets; a tap reports the size to sizeListener.
 */
public class SizeSelectPanel extends PaletteTab {
    /**
     * Set in createView, and SizeItemListener reads it along with sizeList, so taps can only
     * arrive after createView has run.
     */
    public SizeAdapter sizeAdapter;
    public RecyclerView sizeList;
    /**
     * The current template: sizeIndex sets the initial highlight, and together with width and
     * height it decides what the custom-size dialog is prefilled with.
     */
    public Template settings;
    public SizeSelectionListener sizeListener;
    public ImageView doneButton;
    public CustomTextViewMainTitle titleView;

    public SizeSelectPanel(SizeSelectionListener sizeListener, Template settings) {
        this.sizeListener = sizeListener;
        this.settings = settings;
        fullscreen = true;
    }

    @Override
    public View createView() {
        // host serves as the Context both for inflating the layout and for the adapter.
        View view = LayoutInflater.from(host).inflate(R.layout.editor_size_select, null);
        sizeList = view.findViewById(R.id.size_list);
        sizeAdapter = new SizeAdapter(host);
        // The listener holds a reference to this panel, so sizeList, sizeAdapter, settings and
        // sizeListener must all be set before any tap.
        sizeAdapter.listener = new SizeItemListener(this);
        sizeList.setAdapter(sizeAdapter);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false);
        sizeList.setLayoutManager(horizontalLayoutManager);
        // Highlights the saved choice; index 0 is the custom-size entry.
        sizeAdapter.selectedPosition = settings.sizeIndex;
        sizeAdapter.notifyDataSetChanged();


        doneButton = view.findViewById(R.id.doneBtn);
        titleView = view.findViewById(R.id.title_size);


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // click on title to go back
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        return view;
    }

    public interface SizeSelectionListener {
        /**
         * Index 0 carries the entered custom width and height; other indexes send 0 for both.
         */
        void onSizeSelected(int index, int width, int height);
    }

}
