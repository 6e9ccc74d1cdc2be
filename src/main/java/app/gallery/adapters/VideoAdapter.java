/*
 * Fills a grid of saved videos, one square cell per file path. For each position getView reuses or
 * inflates a cell, fits it to MyVideosActivity.screenWidth, has Glide load the file into the
 * preview as a Drawable, and attaches three click actions: preview opens ShareActivity with from
 * set to video, share hands the path to FileUtils.shareFile, and delete starts
 * VideoDeleteListener. Deletions remove paths from the same list this adapter reads, then refresh
 * the grid through notifyDataSetChanged.
 */
package app.gallery.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.legend.textanimation.R;
import app.legend.textanimation.my_albums.MyVideosActivity;
import app.legend.textanimation.ui.editScreen.ShareActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import app.editor.core.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * The constructor swaps this empty list for the caller's list itself, so paths removed on
     * delete vanish from the caller's list too.
     */
    public ArrayList<String> paths = new ArrayList<>();
    public LayoutInflater inflater;

    /**
     * Holds a cell's four child views; kept as the view's tag so reuse skips the lookups.
     */
    public class ViewHolder {
        public ImageView delete;
        public ImageView preview;
        public ImageView share;
        public RelativeLayout videoLayout;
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
        // Ids equal positions, so a removal shifts the id of every later path.
        return position;
    }

    public VideoAdapter(Activity activity, ArrayList<String> paths) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            view = this.inflater.inflate(R.layout.my_videos_grid, null);
            holder.videoLayout = view.findViewById(R.id.rl_vids);
            holder.preview = view.findViewById(R.id.vid_item);
            holder.share = view.findViewById(R.id.iv_share);
            holder.delete = view.findViewById(R.id.iv_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Width and height are both screenWidth / 2, rounded down: a width of 721 gives 360 by
        // 360.
        holder.videoLayout.setLayoutParams(new LinearLayout.LayoutParams(MyVideosActivity.screenWidth / 2, MyVideosActivity.screenWidth / 2));
        // A failure while building or starting the Glide request is printed, and the cell still
        // gets its listeners.
        try {
            RequestManager requestManager = Glide.with(this.activity);
            File file = new File(this.paths.get(position));
            RequestBuilder<Drawable> request = requestManager.as(Drawable.class);
            // set the video file as the request's source
            request = request.load(file);
            request.placeholder(R.drawable.logo_placeholder).into(holder.preview);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are replaced on each bind, so a recycled cell acts on the position captured at
        // its latest bind.
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoAdapter.this.activity.startActivity(new Intent(VideoAdapter.this.activity, ShareActivity.class).putExtra("from", "video").putExtra("filePath", VideoAdapter.this.getPath(position)));
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.shareFile(VideoAdapter.this.activity, VideoAdapter.this.getPath(position));
            }
        });
        holder.delete.setOnClickListener(new VideoDeleteListener(this, position));
        return view;
    }
}
