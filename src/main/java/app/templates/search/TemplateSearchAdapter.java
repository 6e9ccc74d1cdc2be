package app.templates.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.legend.textanimation.R;

import app.template.model.TemplateItem;

import b.e.a.c;
import b.e.a.h_2;
import b.e.a.m.o.b.o;
import b.e.a.q.f_2;

import java.util.List;

/**
 * Binds template thumbnails into a grid. The list is the caller's own reference, so changes to it
 * show only after a notify call.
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
        TemplateViewHolder viewHolder = (TemplateViewHolder) holder;

        // Items without a template bind nothing at all.
        if (items.get(position).getTemplate() != null) {
            h_2 builder = c.e(context).k();
            // The thumbnail path is appended straight onto the base, so it must carry its own
            // leading separator.
            String toLoadURl = "http://thumbnails.example/VideoMaker" + items.get(position).getTemplate().thumbnailPath;
            builder.A(toLoadURl);
            h_2 placeholderBuilder = (h_2) builder.k(R.drawable.logo_placeholder);
            // Shared circle-crop options, built once
            if (f_2.B == null) {
                b.e.a.q.a options = new f_2().s(b.e.a.m.o.b.j_2.a, new o());
                options.z = true;
                f_2 circleOptions = (f_2) options;
                circleOptions.b();
                f_2.B = circleOptions;
            }
            placeholderBuilder.a(f_2.B).z((viewHolder).thumbnail);
        }
    }

    @Override
    public int getItemCount() {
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
            thumbnail = (ImageView) itemView.findViewById(R.id.image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored until a listener is assigned. The position is read at click time,
            // so it follows moves made after binding.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
            }
        }
    }
}
