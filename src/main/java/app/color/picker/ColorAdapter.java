/*
 * Feeds a RecyclerView with round color swatches, optionally led by one extra custom swatch at
 * position 0 that shows selectedColor with an edit icon. Whenever hasCustomItem is true, adapter
 * positions are list indexes shifted by one, so getItemCount, onBindViewHolder and
 * setSelectedPosition all apply the same offset. Taps on a swatch go through its ViewHolder to the
 * single clickListener with the adapter position, and the listener must undo the offset itself.
 */
package app.color.picker;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.legend.textanimation.R;

import at.markushi.ui.CircleButton;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter
		extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

	public interface ColorClickListener {
		void onItemClick(View view, int position);
	}

	public LayoutInflater inflater;
	public ColorClickListener clickListener;
	public List<Integer> colors;
	public boolean hasCustomItem = false;

	@Override
	public void onBindViewHolder(ColorViewHolder holder, int position) {
		// selectedPosition is an Integer, so the null check has to come first; the comparison then
		// unboxes it against the adapter position, which already includes the custom-item offset.
		if (selectedPosition != null && selectedPosition == position)
			holder.selectView.setVisibility(View.VISIBLE);
		else
			holder.selectView.setVisibility(View.GONE);
		if (position == 0 && hasCustomItem) {
			holder.colorButton.setColor(selectedColor);
			holder.editIcon.setVisibility(View.VISIBLE);
		} else {
			// Example: with hasCustomItem true and three colors, positions 1 to 3 read list
			// indexes 0 to 2.
			int offset = hasCustomItem ? 1 : 0;
			holder.colorButton.setColor(colors.get(position - offset));
			holder.editIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.editor_color_item, parent, false);
		return new ColorViewHolder(view);
	}

	public int selectedColor;

	public class ColorViewHolder
			extends RecyclerView.ViewHolder
			implements View.OnClickListener {

		public CircleButton colorButton;
		public ImageView editIcon;
		public View selectView;

		public ColorViewHolder(View itemView) {
			super(itemView);
			colorButton = itemView.findViewById(R.id.circle);
			colorButton.setOnClickListener(this);
			editIcon = itemView.findViewById(R.id.editIcon);
			selectView = itemView.findViewById(R.id.select);
		}

		@Override
		public void onClick(View view) {
			// Without a listener, taps are ignored; getAdapterPosition returns
			// RecyclerView.NO_POSITION while the item has no current position.
			if (clickListener != null) {
				clickListener.onItemClick(view, getAdapterPosition());
			}
		}
	}

	public Integer selectedPosition = null;

	public ColorAdapter(Context context, List<Integer> colors, boolean hasCustomItem) {
		this.inflater = LayoutInflater.from(context);
		// The caller's list is copied into a new list, so setColors can clear and refill it
		// without touching the caller's list.
		this.colors = new ArrayList<Integer>();
		this.colors.addAll(colors);
		this.hasCustomItem = hasCustomItem;
	}

	public void setColors(List<Integer> colors) {
		this.colors.clear();
		this.colors.addAll(colors);
		Log.v("colors", "colors:" + this.colors.size());
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		// Takes a list index, not an adapter position: index 2 with a custom item becomes adapter
		// position 3.
		selectedPosition = position + (hasCustomItem ? 1 : 0);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		int count = colors.size();
		if (hasCustomItem)
			count += 1;
		return count;
	}
}
