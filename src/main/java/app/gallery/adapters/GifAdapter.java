/*
 * Backs a grid of saved GIF files, one cell per path in the list given to the constructor. getView
 * inflates or reuses a cell through its ViewHolder, sizes it from MyGifsActivity.screenWidth,
 * loads the file as a bitmap with Ion, and wires three buttons: preview opens ShareActivity, share
 * passes the path to FileUtils.shareFile, and delete goes through GifDeleteListener. The path list
 * is shared with the delete listeners, which remove entries from it and call notifyDataSetChanged.
 */
package app.gallery.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.legend.textanimation.R;
import app.legend.textanimation.my_albums.MyGifsActivity;
import app.legend.textanimation.ui.editScreen.ShareActivity;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import app.editor.core.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class GifAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * The constructor replaces this with the caller's own list, not a copy, so removals made on
     * delete also change the caller's list.
     */
    public ArrayList<String> paths = new ArrayList<>();
    public LayoutInflater inflater;

    /**
     * Caches a cell's four child views and is stored as the cell's tag, so a recycled cell skips
     * findViewById.
     */
    public class ViewHolder {
        public RelativeLayout gifLayout;
        public ImageView delete;
        public ImageView preview;
        public ImageView share;
    }

    public String getPath(int position) {
        return this.paths.get(position);
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public Object getItem(int position) {
        return this.paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier path is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.my_gifs_grid, null);
            holder.gifLayout = view.findViewById(R.id.rl_album);
            holder.preview = view.findViewById(R.id.img_item);
            holder.share = view.findViewById(R.id.iv_share);
            holder.delete = view.findViewById(R.id.iv_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Square cell of half the screen width, by integer division: a width of 1081 gives 540 by
        // 540.
        holder.gifLayout.setLayoutParams(new LinearLayout.LayoutParams(MyGifsActivity.screenWidth / 2, MyGifsActivity.screenWidth / 2));
        // An exception while building the load request is only printed; the cell is still returned
        // with its listeners.
        try {
            LoadBuilder<Builders.Any.B> request = Ion.with(this.activity);
            File file = new File(this.paths.get(position));
            // point the request at the local file
            request.load(file).withBitmap().placeholder(R.drawable.logo_placeholder).intoImageView(holder.preview);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are set again on every bind, replacing those from the cell's previous
        // position, and each captures the position of this bind.
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifAdapter.this.activity.startActivity(new Intent(GifAdapter.this.activity, ShareActivity.class).putExtra("from", "gif").putExtra("filePath", GifAdapter.this.getPath(position)));
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.shareFile(GifAdapter.this.activity, GifAdapter.this.getPath(position));
            }
        });
        holder.delete.setOnClickListener(new GifDeleteListener(this, position));
        return view;
    }

    public GifAdapter(Activity activity, ArrayList<String> paths) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.paths = paths;
    }
}
