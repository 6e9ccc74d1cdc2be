/*
 * Shows an image slot for an ImageLayer. A tap edits an existing asset in ImageEditPanel or, when
 * there is none, starts an image picker whose request code is the layer's getKeyHash.
 * onActivityResult takes a matching result and hands a URL or Uri to loadImage. loadImage makes
 * two independent Glide requests: a small preview that fills the slot and a full-size bitmap that
 * becomes the layer's asset.
 */
package app.editor.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.ads.ImageProcessor;
import app.color.picker.ImageEditPanel;
import app.legend.textanimation.R;
import app.template.model.AssetThumbnail;
import app.text.layer.ImageLayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.List;
import java.util.Set;

public class ImageWidget extends EditorWidget {
    public ImageView imageView;
    public ImageView placeholderView;
    public ImageLayer state;

    public ImageWidget(Activity activity, EditorWidget.EditorListener listener, ImageLayer state) {
        super(activity, listener);
        this.state = state;
    }

    @Override
    public View createView() {
        View root = LayoutInflater.from(this.activity).inflate(R.layout.editor_image_widget, null);
        ImageView imageView = (ImageView) root.findViewById(R.id.image);
        this.imageView = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an asset already set, a tap edits it rather than picking a new image.
                if (ImageWidget.this.state.hasAsset()) {
                    openEditor(new ImageEditPanel(ImageWidget.this.state));
                    return;
                }
                Activity activity = ImageWidget.this.activity;
                Matisse matisse = Matisse.from(activity);
                Set<MimeType> mimeTypes = MimeType.ofImage();
                SelectionCreator selection = matisse.choose(mimeTypes, true);
                // The picker settings live on the shared SelectionSpec singleton and are set after
                // choose: no selection counter, one image at most, Glide to load thumbnails.
                SelectionSpec spec = SelectionSpec.getInstance();
                spec.countable = false;
                spec.maxSelectable = 1;
                spec.imageEngine = new GlideEngine();
                // The key hash is the request code, which onActivityResult compares so only this
                // layer's pick is handled.
                selection.forResult(ImageWidget.this.state.getKeyHash());
            }
        });
        this.placeholderView = (ImageView) root.findViewById(R.id.placeholder);
        // With an existing asset the placeholder is hidden and the layer's bitmap is shown at
        // once; otherwise the placeholder stays until loadImage's preview arrives.
        if (this.state.hasAsset()) {
            this.placeholderView.setVisibility(View.GONE);
            this.imageView.setImageBitmap(this.state.getBitmap());
        }
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A URL result takes priority over picked Uris, and only the first Uri is used.
        if (resultCode == Activity.RESULT_OK) {
            // Results with other request codes belong to other widgets and are ignored.
            if (requestCode == this.state.getKeyHash()) {
                if (data != null) {
                    String url = data.getStringExtra("extra_result_selection_unsplash_url");
                    if (url != null) {
                        loadImage(this.activity, null, url);
                        return;
                    }
                    List<Uri> uris = data.getParcelableArrayListExtra("extra_result_selection");
                    // A null or empty list means nothing was picked, and nothing is loaded.
                    if (uris != null && uris.size() != 0) {
                        loadImage(this.activity, uris.get(0), null);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
    }

    public void loadImage(Context context, Uri imageUri, String url) {
        // The preview is center-cropped to 200 by 200 for the slot.
        RequestBuilder<Bitmap> photoRequest = Glide.with(context).asBitmap().apply(new RequestOptions().centerCrop().override(200, 200));
        if (url != null) {
            // The layer height is appended as a w query parameter with "&", so the URL must
            // already carry a query string.
            photoRequest = photoRequest.load(url + "&w=" + this.state.height);
        } else {
            photoRequest = photoRequest.load(imageUri);
        }
        photoRequest.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ImageWidget.this.imageView.setImageBitmap(resource);
                ImageWidget.this.placeholderView.setVisibility(View.GONE);
            }
        });
        // The second request is sized from the layer's height and width rather than the 200-pixel
        // preview size.
        RequestBuilder<Bitmap> bmpRequest = Glide.with(context).asBitmap().apply(new RequestOptions().centerCrop().override(this.state.height, this.state.width));
        if (url != null) {
            bmpRequest = bmpRequest.load(url + "&w=" + this.state.height);
        } else {
            bmpRequest = bmpRequest.load(imageUri);
        }
        bmpRequest.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The loaded bitmap is centered onto a canvas of the layer's height and width, and
                // that one bitmap becomes both AssetThumbnail arguments. The two requests finish
                // in any order, so the preview may show before the asset is set.
                Bitmap canvasPhoto = ImageProcessor.centerOnCanvas(resource, ImageWidget.this.state.height, ImageWidget.this.state.width);
                ImageWidget.this.state.setAsset(new AssetThumbnail(canvasPhoto, canvasPhoto));
            }
        });
    }
}
