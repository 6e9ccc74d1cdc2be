package app.template.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.UUID;
import java.util.concurrent.ExecutionException;

// image asset of a template, loaded at full size and as a 100x100 thumbnail
public class AssetThumbnail {

    public Bitmap fullBitmap;
    public Bitmap smallBitmap;
    public String uuid;
    public String imageUrl;

    /**
     * Used by template parsing. uuid and imageUrl stay null until they are filled from JSON.
     */
    public AssetThumbnail() {}

    public AssetThumbnail(Bitmap full, Bitmap small) {
        fullBitmap = full;
        smallBitmap = small;
        // Bitmaps built in code get a fresh random uuid so they can be keyed in Template.assets.
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Blocks until both loads finish, because get() waits for each result. On an execution failure
     * or interruption the trace is printed and any bitmap not yet loaded keeps its previous value;
     * an interruption is set again on the thread.
     */
    public void loadBitmaps(Context context) {

        try {

            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            builder.load(imageUrl);
            // submit() keeps the original size
            fullBitmap = builder.submit().get();

            // Same URL again, sized to 100x100 for the thumbnail.
            RequestBuilder<Bitmap> smallBuilder = Glide.with(context).asBitmap().apply(new RequestOptions().centerCrop().override(100, 100));
            smallBuilder.load(imageUrl);

            smallBitmap = smallBuilder.submit().get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }
}
