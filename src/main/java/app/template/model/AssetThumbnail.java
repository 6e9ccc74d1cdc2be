package app.template.model;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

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
     * or interruption the trace is printed and any bitmap not yet loaded keeps its previous value.
     */
    public void loadBitmaps(Context context) {

        try {

            b.e.a.h_2<Bitmap> builder = b.e.a.c.c(context).b(context).e();
            builder.A(imageUrl);
            // Integer.MIN_VALUE keeps the original size
            b.e.a.q.d_2 target = new b.e.a.q.d_2(Integer.MIN_VALUE, Integer.MIN_VALUE);
            Executor executor = b.e.a.s.e_2.b;
            builder.y(target, target, builder, executor);
            fullBitmap = (Bitmap) target.get();

            // Same URL again, sized to 100x100 for the thumbnail.
            b.e.a.h_2 smallBuilder = b.e.a.c.c(context).b(context).e().a(((b.e.a.q.f_2) new b.e.a.q.f_2().c()).j(100, 100));
            smallBuilder.A(imageUrl);

            b.e.a.q.d_2 smallTarget = new b.e.a.q.d_2(Integer.MIN_VALUE, Integer.MIN_VALUE);
            smallBuilder.y(smallTarget, smallTarget, smallBuilder, executor);
            smallBitmap = (Bitmap) smallTarget.get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
