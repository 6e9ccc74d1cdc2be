/*
 * Turns a template's design elements into layer-list rows, one per element, each with an animated
 * preview and a name. Row taps, delete buttons, swipes and drags become calls on the owning
 * LayerPanel's LayerCallback. The adapter reaches the panel by casting listener to
 * LayerPanelListener, so listener must be of that type. Drags and swipes arrive through the
 * SwipeActionTarget methods.
 */
package app.color.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.touch.SwipeActionTarget;
import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;
import app.template.model.DesignElement;
import app.template.model.Template;
import app.text.layer.TextLayer;

import java.util.Collections;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class LayerAdapter extends RecyclerView.Adapter<LayerAdapter.LayerViewHolder> implements SwipeActionTarget {
  /**
   * Marker type with no methods; the adapter casts it to LayerPanelListener to reach the panel.
   */
  public interface LayerActionListener {
  }

  public LayoutInflater inflater;
  public Context context;
  /**
   * Template whose elements list backs the rows. Positions are indexes into that list, and a null
   * template or list shows no rows.
   */
  public Template layers;

  public LayerActionListener listener;

  public LayerAdapter(Context context) {
    inflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new LayerViewHolder(inflater.inflate(R.layout.editor_layer_item, parent, false));
  }

  @Override
  public void onBindViewHolder(LayerViewHolder holder, int position) {
    DesignElement designElement = layers.elements.get(position);
    // The preview is requested as an animated GIF from the media base URL followed by the
    // element's relative previewUrl.
    RequestBuilder<GifDrawable> requestBuilder = Glide.with(context).asGif();
    // previewUrl is relative to the media host, as in the element sheet
    requestBuilder.load(context.getString(R.string.media_base_url) + designElement.info.previewUrl);
    requestBuilder.into(holder.imageView);

    holder.titleView.setText(designElement.info.name);

    // When the first property is a TextLayer, its text replaces the generic name; otherwise the
    // info name stays.
    if (designElement.properties != null && designElement.properties.length > 0 && designElement.properties[0] instanceof TextLayer) {
      holder.titleView.setText(((TextLayer)designElement.properties[0]).text);
    }
  }

  /**
   * A drag swaps the two elements in the template, so the canvas draws the new order.
   */
  @Override
  public boolean onItemMove(int from, int to) {
    // Negative positions are refused; RecyclerView uses -1 for a row that has no position.
    if (from < 0 || to < 0) {
      return false;
    }
    // The steps run in a fixed order: swap, then notify, then tell the panel's callback. The list,
    // the animation and the canvas therefore agree on the same indexes. Dragging row 2 onto row 3
    // swaps elements 2 and 3 and reports onLayerMoved(2, 3).
    Collections.swap(layers.elements, from, to);
    notifyItemMoved(from, to);
    ((LayerPanelListener) listener).panel.callback.onLayerMoved(from, to);
    return true;
  }

  /**
   * A swiped row is deleted like one whose delete button was tapped.
   */
  @Override
  public void onItemDismiss(int position) {
    if (position >= 0) {
      removeLayer(position);
    }
  }

  /**
   * The adapter removes nothing itself. onLayerDeleted receives the element and its index, then
   * the rows are re-read from the panel's layerStack, so a row disappears only if the callback
   * removed the element from that template. Without a listener the call does nothing.
   */
  public void removeLayer(int layerIndex) {
    LayerAdapter.LayerActionListener layerActionListener = listener;
    if (layerActionListener != null) {
      DesignElement designElement = layers.elements.get(layerIndex);

      ((LayerPanelListener)layerActionListener).panel.callback.onLayerDeleted(designElement, layerIndex);

      // update layer panel
      ((LayerPanelListener)layerActionListener).panel.adapter.layers = ((LayerPanelListener)layerActionListener).panel.layerStack;
      ((LayerPanelListener)layerActionListener).panel.adapter.notifyDataSetChanged();
      // Repeats the empty-state switch from LayerPanel.createView, so deleting the last layer
      // shows the empty view.
      if (((LayerPanelListener)layerActionListener).panel.layerStack.elements.size() == 0) {
        ((LayerPanelListener)layerActionListener).panel.emptyView.setVisibility(View.VISIBLE);
        ((LayerPanelListener)layerActionListener).panel.recyclerView.setVisibility(View.GONE);
      } else {
        ((LayerPanelListener)layerActionListener).panel.emptyView.setVisibility(View.GONE);
        ((LayerPanelListener)layerActionListener).panel.recyclerView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public int getItemCount() {
    // Returns 0 until a template is attached, because the panel sets layers only after setAdapter.
    if (layers != null && layers.elements != null) {
      return layers.elements.size();
    }
    return 0;
  }

  public class LayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView imageView;
    public CustomTextViewMainTitle titleView;

    public LayerViewHolder(View view) {
      super(view);

      imageView = view.findViewById(R.id.image);
      titleView = view.findViewById(R.id.title);

      view.setOnClickListener(this);

      ImageView deleteButton = view.findViewById(R.id.deleteBtn);
      deleteButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // A tap during a pending layout has no position (-1) and is dropped.
          int layerIndex = getAdapterPosition();
          if (layerIndex >= 0) {
            getAdapter().removeLayer(layerIndex);
          }
        }
      });
    }

    @Override
    public void onClick(View view) {
      LayerActionListener layerActionListener = listener;
      // A row tap selects that row's element; taps on rows with no adapter position are ignored.
      if (layerActionListener != null && getAdapterPosition() >= 0) {
        DesignElement designElement = getAdapter().layers.elements.get(getAdapterPosition());

        ((LayerPanelListener)layerActionListener).panel.callback.onLayerSelected(designElement);
      }
    }

    /** 获取当前类的Adapter */
    final LayerAdapter getAdapter() {
      return LayerAdapter.this;
    }

  }
}
