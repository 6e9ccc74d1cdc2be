/*
 * Shows the template's layers as a list that can be reordered. createView links a LayerAdapter to
 * this panel through a LayerPanelListener, attaches drag and swipe handling, and chooses between
 * the list and an empty view. User actions leave the panel only through LayerCallback, and the
 * adapter re-reads layerStack after each deletion.
 */
package app.color.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.touch.ItemTouchCallback;
import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;
import app.template.model.DesignElement;
import app.template.model.Template;

public class LayerPanel extends PaletteTab {
  public ImageView doneButton;
  public CustomTextViewMainTitle titleView;
  public ImageView emptyView;

  public Template layerStack;
  public LayerCallback callback;

  public RecyclerView recyclerView;
  public ItemTouchHelper touchHelper;
  public LayerAdapter adapter;

  public LayerPanel(LayerCallback callback, Template layerStack) {
    this.callback = callback;
    this.layerStack = layerStack;

    fullscreen = false;
  }

  @Override
  public View createView() {
    View view = LayoutInflater.from(host).inflate(R.layout.editor_layers, null);

    doneButton = view.findViewById(R.id.doneBtn);
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBack();
      }
    });

    titleView = view.findViewById(R.id.title_layers);
    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBack();
      }
    });

    emptyView = view.findViewById(R.id.no_layers);

    recyclerView = view.findViewById(R.id.list);

    adapter = new LayerAdapter(host);
    // The listener is set before any row can be tapped, because the adapter casts it to reach the
    // callback and the views.
    adapter.listener = new LayerPanelListener(this);
    recyclerView.setAdapter(adapter);
    // reverseLayout is true, so element 0 sits at the bottom and the last element at the top.
    recyclerView.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.VERTICAL, true));

    // Drag and swipe gestures are handled by an ItemTouchCallback built around the adapter.
    touchHelper = new ItemTouchHelper(new ItemTouchCallback(adapter));
    touchHelper.attachToRecyclerView(recyclerView);

    // Assigned after setAdapter, so the list counts 0 rows until this notify.
    adapter.layers = layerStack;
    adapter.notifyDataSetChanged();
    // An empty template shows the placeholder instead of the list; LayerAdapter.removeLayer
    // repeats this check after each deletion.
    if (layerStack.elements.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
    } else {
      emptyView.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
    }

    return view;
  }

  /**
   * Implemented by the owner. Selection comes from row taps, deletion passes the element and the
   * index it had, and moves report both indexes after the swap.
   */
  public interface LayerCallback {
    void onLayerSelected(DesignElement designElement);

    void onLayerDeleted(DesignElement designElement, int layerIndex);

    void onLayerMoved(int from, int to);
  }

}
