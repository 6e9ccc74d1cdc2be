/*
 * Gives the layer adapter a path back to its panel's callback and views.
 */
package app.color.picker;

public class LayerPanelListener implements LayerAdapter.LayerActionListener {
  public final LayerPanel panel;

  public LayerPanelListener(LayerPanel panel) {
    this.panel = panel;
  }
}
