/*
 * Adapter for a horizontal list of animated GIF previews of element entries, which turns a tap on
 * a row into a fetch of that element's full description. Rows bind from the public items list,
 * which the owning panel replaces and then notifies. Each preview is loaded through Glide from the
 * media base URL string resource followed by the entry's previewUrl. A tap reaches the panel
 * through the listener, which must be an ElementPanel.PanelItemListener. It then asks the panel's
 * data source to fetch the element JSON, with an ElementSelectCallback that adds the result to the
 * design.
 */
package app.editor.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.elements.panel.ElementPanel;
import app.editor.elements.panel.ElementSelectCallback;
import app.editor.elements.panel.ExportManager;
import app.template.model.ElementInfo;
import app.design.network.ElementApiHolder;
import app.design.network.ElementObjectCallback;
import app.legend.textanimation.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.ArrayList;
import java.util.List;

public class ElementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    public ElementAdapter(Context context, ItemListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public interface ItemListener {
    }

    /**
     * Swapped as a whole for a cached or freshly fetched list; notifyDataSetChanged must follow
     * each swap.
     */
    public List<ElementInfo> items = new ArrayList<>();
    public ItemListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_element, parent, false);
        return new ElementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ElementViewHolder item = (ElementViewHolder) holder;
        // A recycled row drops its earlier preview and any load still pending for it, so a null or
        // empty previewUrl leaves the ImageView empty.
        Glide.with(this.context).clear(item.preview);
        if (this.items.get(position).previewUrl != null) {
            if (this.items.get(position).previewUrl.length() > 0) {
                RequestBuilder<GifDrawable> requestBuilder = Glide.with(this.context).asGif();
                // The URL is the resource string with previewUrl appended directly, so previewUrl
                // must supply any separator the base lacks.
                requestBuilder.load(this.context.getString(R.string.media_base_url) + this.items.get(position).previewUrl);
                requestBuilder.into(item.preview);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class ElementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView preview;

        public ElementViewHolder(View view) {
            super(view);
            this.preview = (ImageView) view.findViewById(R.id.element_preview);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
            // removed or rebound, so such taps are ignored.
            if (position >= 0) {
                ItemListener itemListener = ElementAdapter.this.listener;
                ElementInfo item = ElementAdapter.this.items.get(position);
                // This cast fails with ClassCastException if the adapter was built with any other
                // ItemListener.
                ElementPanel panel = ((ElementPanel.PanelItemListener) itemListener).panel;
                // For elementId 42 the request path becomes /elements/42.json.
                long elementId = item.elementId;
                ExportManager dataSource = panel.dataSource;
                ElementSelectCallback callback = new ElementSelectCallback(panel);
                ElementApiHolder storage = dataSource.storage;
                // load the full element description, then add it to the design
                storage.service.fetchObject("/elements/" + elementId + ".json", null, 2500, false,
                        new ElementObjectCallback(storage, callback));
            }
        }
    }
}
