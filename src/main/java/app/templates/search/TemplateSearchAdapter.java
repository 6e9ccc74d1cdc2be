/*
 * Feeds a list of template items into grid cells, each showing a circle-cropped thumbnail that
 * Glide loads from a base URL string resource joined with the item's thumbnail path. The adapter
 * keeps the caller's list rather than a copy. Taps are reported through the public
 * itemClickListener, which the owner assigns after construction.
 */
package app.templates.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.legend.textanimation.R;

import app.template.model.TemplateItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Declared on the raw adapter type, so onBindViewHolder receives a plain ViewHolder and must cast
 * it.
 */
public class TemplateSearchAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public List<TemplateItem> items;
    public OnItemClickListener itemClickListener;
    public Context context;

    public TemplateSearchAdapter(Context context, List<TemplateItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_template_search, parent, false);
        return new TemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only TemplateViewHolder instances.
        TemplateViewHolder viewHolder = (TemplateViewHolder) holder;

        // Items without a template clear the cell, so a recycled one drops its old thumbnail.
        if (items.get(position).getTemplate() != null) {
            RequestBuilder builder = Glide.with(context).asDrawable();
            // The base string and thumbnailPath are joined exactly as they are, with no separator
            // added between them.
            String thumbnailUrl = context.getString(R.string.thumbnail_base_url) + items.get(position).getTemplate().thumbnailPath;
            builder = builder.load(thumbnailUrl);
            // The placeholder shows while the image loads; the circle crop is applied on top of
            // these options.
            RequestBuilder placeholderBuilder = (RequestBuilder) builder.placeholder(R.drawable.logo_placeholder);
            placeholderBuilder.apply(RequestOptions.circleCropTransform()).into((viewHolder).thumbnail);
        } else {
            Glide.with(context).clear((viewHolder).thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list live; edits to that list reach the grid once the adapter is
        // notified.
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, TemplateItem model);
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView thumbnail;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);

            // The holder itself handles clicks anywhere on the cell.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored until a listener is assigned, and while the item has no position
            // (removed, or not laid out yet). The position is read at click time,
            // so it follows moves made after binding.
            if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
            }
        }
    }
}
