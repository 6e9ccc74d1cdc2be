/*
 * Builds the image-layer editing sheet: eight tool buttons and a strip of filter thumbnails that
 * is filled on demand, switched by two tabs. Each tool writes one field of the shared ImageLayer
 * and then calls refreshPreview, which renders the layer bitmap again through filterRenderer.
 * Slider tools push a SliderPanel onto the editor screen stack. The replace tool opens a
 * single-image picker whose result returns through onActivityResult. Glide loads it into a
 * UriImageTarget or UrlImageTarget, and those targets install a new renderer and rebuild the
 * filter strip.
 */
package app.color.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.ads.ImageProcessor;
import app.legend.textanimation.CustomTextViewMainTitle;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.editor.EditorLayout;
import app.text.layer.ImageLayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.List;

public class ImageEditPanel extends PaletteTab {
  /**
   * Layer being edited. Every tool writes into this object directly, and the panel keeps no copy
   * of earlier values.
   */
  public ImageLayer editorState;
  /**
   * Renders the layer with its current settings. It starts from the bitmap the layer holds at
   * construction, and the image targets replace it after a new image is chosen.
   */
  public ImageProcessor filterRenderer;

  public LinearLayout editContainer;
  public LinearLayout filterContainer;

  public ImageView doneButton;

  /**
   * Icons and titles are parallel arrays, and itemViews uses the same order. The click handlers
   * below bind by index: 0 replace, 1 scale, 2 rotate, 3 and 4 flips, 5 brightness, 6 saturation,
   * 7 contrast.
   */
  public static int[] ITEM_ICONS = {R.drawable.edit_img_replace_xml, R.drawable.edit_img_scale_xml, R.drawable.edit_img_rotate_xml, R.drawable.edit_img_flip_h_xml, R.drawable.edit_img_flip_v_xml, R.drawable.edit_img_brightness_xml, R.drawable.edit_img_saturation_xml, R.drawable.edit_img_contrast_xml};
  public static int[] ITEM_TITLES = {R.string.replace, R.string.scale, R.string.rotate, R.string.flip_horizontal, R.string.flip_vertical, R.string.brightness, R.string.saturation, R.string.contrast};
  /**
   * Sized from ITEM_TITLES, so ITEM_ICONS needs at least as many entries or the inflate loop runs
   * past its end.
   */
  public View[] itemViews = new View[ITEM_TITLES.length];

  public ImageEditPanel(ImageLayer layer) {
    editorState = layer;
    filterRenderer = new ImageProcessor(layer.getBitmap());
  }

  @Override
  public View createView() {
    View view = LayoutInflater.from(host).inflate(R.layout.editor_image, null);

    editContainer = view.findViewById(R.id.edit);
    // Only the icon is set on each row; the titles serve as the headings of the slider screens.
    for (int i = 0 ; i < ITEM_TITLES.length ; i ++) {
      itemViews[i] = LayoutInflater.from(host).inflate(R.layout.editor_image_edit_item, null);
      ((ImageView)itemViews[i].findViewById(R.id.icon)).setImageDrawable(ContextCompat.getDrawable(host, ITEM_ICONS[i]));

      editContainer.addView(itemViews[i]);
    }
    // Replace opens a picker limited to one image. The shared SelectionSpec is adjusted after
    // choose() and before forResult() launches the picker. The layer's key hash is the request
    // code that onActivityResult checks.
    itemViews[0].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SelectionCreator selectionCreator = Matisse.from(host)
                .choose(MimeType.ofImage(), true);
        SelectionSpec selectionSpec = SelectionSpec.getInstance();
        selectionSpec.countable = false;
        selectionSpec.showSingleMediaType = true;
        selectionSpec.maxSelectable = 1;
        selectionSpec.imageEngine = new GlideEngine();
        selectionCreator.forResult(ImageEditPanel.this.editorState.getKeyHash());
      }
    });
    // Scale is stored as a float factor but edited as an integer percent. A slider value of 150
    // stores 1.5f, and a stored 0.75f opens the slider at 75.
    itemViews[1].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SliderPanel sliderPanel = new SliderPanel(new SliderPanel.SliderListener() {
          @Override
          public void onValueChanged(int value) {
            editorState.scale = value / 100.0f;

            refreshPreview();
          }
        }, (int)(editorState.scale * 100), ITEM_TITLES[1], ImageLayer.minValues[1], ImageLayer.maxValues[1], ImageLayer.labelIds[1], ImageLayer.defaultValues[1]);
        // Only the scale slider uses large steps.
        sliderPanel.useLargeStep = true;
        ((EditorLayout.PanelListener)listener).editorLayout.pushScreen(sliderPanel);
      }
    });
    // Flips toggle, so a second tap restores the original orientation.
    itemViews[3].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        editorState.flipHorizontal = !editorState.flipHorizontal;
        refreshPreview();
      }
    });
    itemViews[4].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        editorState.flipVertical = !editorState.flipVertical;
        refreshPreview();
      }
    });
    // Tool indexes and ImageLayer range slots differ: brightness is tool 5 but slot 3, saturation
    // 6 and 2, rotate 2 and 0, scale 1 and 1, contrast 7 and 4. Changing either order means
    // updating these pairs.
    itemViews[5].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SliderPanel sliderPanel = new SliderPanel(new SliderPanel.SliderListener() {
          @Override
          public void onValueChanged(int value) {
            editorState.brightness = value;

            refreshPreview();
          }
        }, editorState.brightness, ITEM_TITLES[5], ImageLayer.minValues[3], ImageLayer.maxValues[3], ImageLayer.labelIds[3], ImageLayer.defaultValues[3]);

        ((EditorLayout.PanelListener)listener).editorLayout.pushScreen(sliderPanel);
      }
    });
    itemViews[6].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SliderPanel sliderPanel = new SliderPanel(new SliderPanel.SliderListener() {
          @Override
          public void onValueChanged(int value) {
            editorState.saturation = value;

            refreshPreview();
          }
        }, editorState.saturation, ITEM_TITLES[6], ImageLayer.minValues[2], ImageLayer.maxValues[2], ImageLayer.labelIds[2], ImageLayer.defaultValues[2]);

        ((EditorLayout.PanelListener)listener).editorLayout.pushScreen(sliderPanel);
      }
    });
    itemViews[2].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SliderPanel sliderPanel = new SliderPanel(new SliderPanel.SliderListener() {
          @Override
          public void onValueChanged(int value) {
            editorState.rotation = value;

            refreshPreview();
          }
        }, editorState.rotation, ITEM_TITLES[2], ImageLayer.minValues[0], ImageLayer.maxValues[0], ImageLayer.labelIds[0], ImageLayer.defaultValues[0]);

        ((EditorLayout.PanelListener)listener).editorLayout.pushScreen(sliderPanel);
      }
    });
    itemViews[7].setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SliderPanel sliderPanel = new SliderPanel(new SliderPanel.SliderListener() {
          @Override
          public void onValueChanged(int value) {
            editorState.contrast = value;

            refreshPreview();
          }
        }, editorState.contrast, ITEM_TITLES[7], ImageLayer.minValues[4], ImageLayer.maxValues[4], ImageLayer.labelIds[4], ImageLayer.defaultValues[4]);

        ((EditorLayout.PanelListener)listener).editorLayout.pushScreen(sliderPanel);
      }
    });

    filterContainer = view.findViewById(R.id.filters);

    TabLayout tabLayout = view.findViewById(R.id.tabs);
    // Tab 0 shows the tools and tab 1 the filters. The strip is built only on the first visit,
    // while it is still empty, because building renders one thumbnail per filter. After a
    // replacement the image targets rebuild it.
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
          filterContainer.setVisibility(View.GONE);
          editContainer.setVisibility(View.VISIBLE);
        } else if (tab.getPosition() == 1) {
          if (filterContainer.getChildCount() == 0) {
            populateFilters();
          }

          filterContainer.setVisibility(View.VISIBLE);
          editContainer.setVisibility(View.GONE);
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });

    // The done button and the title both close the panel through onBack.
    doneButton = view.findViewById(R.id.doneBtn);
    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBack();
      }
    });
    CustomTextViewMainTitle titleView = view.findViewById(R.id.title_size);
    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBack();
      }
    });
    return view;
  }

  /**
   * Renders from the layer's current settings and stores the result as the layer bitmap. Each edit
   * calls this, so the preview follows every slider move.
   */
  public void refreshPreview() {
    editorState.setBitmap(filterRenderer.process(editorState));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Acts only on a successful result that carries data and matches this layer's request code.
    // Results for other layers and a cancelled picker are ignored.
    if (resultCode == Activity.RESULT_OK && requestCode == editorState.getKeyHash() && data != null) {
      // A stock-photo pick carries a URL and takes precedence over any file list. The width is
      // appended with "&", so the URL must already contain a query string.
      String stockUrl = data.getStringExtra("extra_result_selection_unsplash_url");
      if (stockUrl != null) {
        Log.v("dim", "req w"+editorState.height+" h: "+editorState.width+" url:"+stockUrl+"&w="+editorState.height);
        // Glide resizes to the layer's stored height and width and center-crops before the target
        // receives the bitmap.
        RequestBuilder<Bitmap> urlRequest = Glide.with(host).asBitmap().apply(new RequestOptions().override(editorState.height, editorState.width).centerCrop());
        urlRequest.load(stockUrl+"&w="+editorState.height).into(new UrlImageTarget(this));
        return;
      }
      // Only the first chosen image is used; a null or empty list leaves the layer unchanged.
      List<Uri> pictureVideoPathList = data.getParcelableArrayListExtra("extra_result_selection");
      if (pictureVideoPathList != null && pictureVideoPathList.size() != 0) {
        Uri imagePath = pictureVideoPathList.get(0);
        Log.v("dim", "req w"+editorState.height+" h: "+editorState.width);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(host).asBitmap().apply(new RequestOptions().override(editorState.height, editorState.width).centerCrop());
        requestBuilder.load(imagePath).into(new UriImageTarget(this));
      }
    }
  }

  /**
   * Builds one thumbnail per filter. Entry 0 is unfiltered, so there are one more entries than the
   * list holds. With no asset, the default thumbnail stands in; if that is also null, nothing is
   * built.
   */
  public void populateFilters() {
    Bitmap thumb = editorState.asset == null ? ImageLayer.fallbackBitmap : editorState.asset.smallBitmap;
    if (thumb == null) return;

    // Clearing first lets the image targets call this again after a replacement without
    // duplicating rows.
    filterContainer.removeAllViews();
    // entry 0 is the unfiltered image, the rest follow the filter list
    for (int i = 0 ; i <= ImageProcessor.filters.size() ; i ++) {
      View itemView = LayoutInflater.from(host).inflate(R.layout.editor_image_filter_item, null);
      ImageView imageView = itemView.findViewById(R.id.icon);

      // Each thumbnail gets its own renderer so the lutIndex values stay separate. For i above 0
      // the filter is forced on by setting lutIndex and initialized directly, while entry 0 keeps
      // the renderer's defaults. With three filters, i runs from 0 to 3, and row 2 is labelled
      // with filters.get(1) and rendered with lutIndex 2.
      ImageProcessor thumbnailRenderer = new ImageProcessor(editorState.asset == null ? ImageLayer.fallbackBitmap : editorState.asset.smallBitmap);
      if (i > 0) {
        thumbnailRenderer.lutIndex = i;
        thumbnailRenderer.initialized = true;
      }

      imageView.setImageBitmap(thumbnailRenderer.process(editorState));

      CustomTextViewMainTitle textView = itemView.findViewById(R.id.text);
      textView.setText(i == 0 ? host.getString(R.string.filter_none) : ImageProcessor.filters.get(i - 1).name);

      filterContainer.addView(itemView);

      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The tag holds the row index, so row 0 stores filter 0 (none) and row i stores i, the
          // same number that row used as lutIndex. The tag is set after the listener, which works
          // because it is read only on click.
          editorState.filter = (int) view.getTag();

          refreshPreview();
        }
      });
      imageView.setTag(i);
    }
  }
}
