package app.editor.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ads.ImageProcessor;
import app.color.picker.ImageEditPanel;
import app.legend.textanimation.R;
import app.template.model.AssetThumbnail;
import app.text.layer.ImageLayer;

import b.e.a.h_2;
import b.e.a.q.f_2;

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
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.editor_image_widget, (ViewGroup) null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.image);
        this.imageView = imageView;
        // If an asset exists, a tap edits it. Otherwise it starts a picker whose request code is
        // state.getKeyHash(), the same value onActivityResult checks.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ImageWidget.this.state.hasAsset()) {
                    ImageWidget imageWidget = ImageWidget.this;
                    imageWidget.openEditor(new ImageEditPanel(imageWidget.state));
                    return;
                }
                Activity activity = ImageWidget.this.activity;
                b.l.a.a matisse = new b.l.a.a(activity);
                Set<b.l.a.b_2> mimeTypes = b.l.a.b_2.c();
                b.l.a.d_2 selection = new b.l.a.d_2(matisse, mimeTypes, true);
                b.l.a.f.a.c spec = b.l.a.f.a.c.b_2.a;
                spec.a = false;
                spec.e = 1;
                spec.c = new b.l.a.e.a.a();
                selection.a(ImageWidget.this.state.getKeyHash());
            }
        });
        this.placeholderView = (ImageView) inflate.findViewById(R.id.placeholder);
        // The placeholder stays visible until an asset exists or the preview load below finishes.
        if (this.state.hasAsset()) {
            this.placeholderView.setVisibility(8);
            this.imageView.setImageBitmap(this.state.getBitmap());
        }
        return inflate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. A URL result takes priority over picked Uris, and only the
        // first Uri is used.
        if (resultCode == -1) {
            if (requestCode == this.state.getKeyHash()) {
                if (data != null) {
                    String url = data.getStringExtra("extra_result_selection_unsplash_url");
                    if (url != null) {
                        loadImage(this.activity, null, url);
                        return;
                    }
                    List<Uri> uris = data.getParcelableArrayListExtra("extra_result_selection");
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
        // Two loads of the same source. This one, configured with 200 by 200, feeds only the
        // on-screen preview and hides the placeholder.
        h_2 photoRequest = b.e.a.c.c(context).b(context).e().a((f_2) new f_2().d().j(200, 200));
        if (url != null) {
            // The URL must already carry a query string, since "&w=" is appended: with height 1080
            // this adds "&w=1080".
            photoRequest.A(url + "&w=" + this.state.height);
        } else {
            photoRequest.G = imageUri;
            photoRequest.J = true;
        }
        photoRequest.x(new b.e.a.q.i.f_2() {
            @Override
            public void b(Object resource, b.e.a.q.j.b_2 transition) {
                Bitmap photo = (Bitmap) resource;
                ImageWidget.this.imageView.setImageBitmap(photo);
                ImageWidget.this.placeholderView.setVisibility(8);
            }
        });
        // The second load, configured with the layer's height and width, is centered on a canvas
        // of that size and stored as the layer's asset.
        h_2<Bitmap> bmpRequest = b.e.a.c.c(context).b(context).e().a((f_2) new f_2().d().j(this.state.height, this.state.width));
        if (url != null) {
            bmpRequest.A(url + "&w=" + this.state.height);
        } else {
            bmpRequest.G = imageUri;
            bmpRequest.J = true;
        }
        bmpRequest.x(new b.e.a.q.i.f_2() {
            @Override
            public void b(Object resource, b.e.a.q.j.b_2 transition) {
                Bitmap photo = (Bitmap) resource;
                Bitmap canvasPhoto = ImageProcessor.centerOnCanvas(photo, ImageWidget.this.state.height, ImageWidget.this.state.width);
                ImageWidget.this.state.setAsset(new AssetThumbnail(canvasPhoto, canvasPhoto));
            }
        });
    }
}
