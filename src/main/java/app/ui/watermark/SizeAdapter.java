/*
 * Feeds the horizontal size list in the export sheet. Position 0 is a custom-size tile, and
 * positions 1 to sizeNames.length are preset tiles. A preset tile takes its icon from sizeIcons
 * and its resolution label from DesignPresets, at index position minus one. Taps on either kind of
 * tile are forwarded to listener. selectedPosition is written by the click and snap handlers and
 * read back by WatermarkController.applySelection.
 */
package app.ui.watermark;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;

import app.ads.DesignPresets;

public class SizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Only its length is used, to set the number of preset tiles.
   */
  public String[] sizeNames;
  /**
   * Indexed by preset index, so it needs at least sizeNames.length entries or binding throws
   * ArrayIndexOutOfBoundsException.
   */
  public int[] sizeIcons = {
      R.drawable.size_square_xml,
      R.drawable.size_story_xml,
      R.drawable.size_hd_xml,
      R.drawable.size_full_hd_xml,
      R.drawable.size_twitter_xml
  };

    /**
     * Custom size that applySelection gives the template when position 0 is selected;
     * SizeClickHandler overwrites both from the size dialog.
     */
    public int customWidth = 800;
    public int customHeight = 800;
  public interface OnSizeClickListener {
    void onItemClick(View v, int position);
  }

  public OnSizeClickListener listener;

  /**
   * Adapter position of the chosen tile; 0 (the custom tile) until something else is picked.
   */
  public int selectedPosition = 0;

  public SizeAdapter(Activity activity) {
    LayoutInflater inflater = LayoutInflater.from(activity);
    this.sizeNames = activity.getResources().getStringArray(R.array.design_sizes);
  }

  @Override
  public int getItemViewType(int position) {
    // View type 0 is the custom tile and type 1 is every preset tile.
    return position == 0 ? 0 : 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    if (viewType == 0) {
        return new CustomSizeViewHolder(layoutInflater.inflate(R.layout.item_setings_design_size_custom, parent, false));
    } else {
      return new SizeViewHolder(layoutInflater.inflate(R.layout.item_setings_design_size, parent, false));
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (!(holder instanceof CustomSizeViewHolder)) {
      // Shifts past the custom tile: position 3 gives preset index 2, so it shows size_hd_xml and
      // designWidths[2] x designHeights[2].
      int presetIndex = position - 1;
      SizeViewHolder sizeViewHolder = (SizeViewHolder) holder;
      sizeViewHolder.shapeView.setBackgroundResource(this.sizeIcons[presetIndex]);
      sizeViewHolder.resolutionText.setText(DesignPresets.designWidths[presetIndex] + "x" + DesignPresets.designHeights[presetIndex]);
      // The highlight is recomputed on every bind, so notifyDataSetChanged after changing
      // selectedPosition clears the previous tile.
      if (selectedPosition == presetIndex + 1) {
        sizeViewHolder.shapeView.setSelected(true);
      } else {
        sizeViewHolder.shapeView.setSelected(false);
      }
    }
  }

  @Override
  public int getItemCount() {
    // One extra row for the custom tile.
    return this.sizeNames.length + 1;
  }

  public class SizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CustomTextViewMainTitle resolutionText;
    public View shapeView;

    public SizeViewHolder(View v) {
      super(v);
      this.resolutionText = v.findViewById(R.id.resolution);
      this.shapeView = v.findViewById(R.id.iv_shape);
      RelativeLayout root = v.findViewById(R.id.root);
      v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Passes the holder's current adapter position, which is the same numbering as
            // selectedPosition.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
  }

    public class CustomSizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public  CustomSizeViewHolder(View v) {
            super(v);
            ImageView imgCustom = v.findViewById(R.id.img_custom);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports position 0, which SizeClickHandler treats as a request for the custom
                // size dialog.
                listener.onItemClick(v, getAdapterPosition());

            }
        }
    }
}
