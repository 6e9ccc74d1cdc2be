package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import app.text.layer.TextBackground;
import app.text.layer.TextLayer;
import app.template.model.BackgroundElement;
import app.template.model.DesignElement;
import app.template.model.Template;
import app.template.model.Viewport;
import app.legend.textanimation.R;

/**
 * Draws the template's background, elements, selection boxes and watermark onto a canvas.
 */
public class SelectorRenderer {

    public boolean enabled = false;

    // set by the export dialog's cancel button, read by the GIF export loop
    public volatile boolean cancelled;

    // element currently being drawn
    public DesignElement currentItem;

    // zoom passed to the template
    public float zoom = 1;

    // template being drawn
    public Template selection;

    // paint used for circles of selector
    public Paint handlePaint = new Paint();
    // paint used for inner circles of selector
    public Paint primaryPaint = new Paint();

    // box paint used for selected element's selection box
    public Paint boxPaint = new Paint();

    // darker layer when text has an outline
    public Paint darkenPaint = new Paint();

    // filled box behind a text layer whose background type is 1
    public Paint textBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Context context;
    public Bitmap watermarkSource;
    public Bitmap watermark;
    public Rect boundsRect;


    public float circleRadius;
    public float innerCircleRadius;

    public Drawable rotateIcon;

    public SelectorRenderer(Context context){
        new Paint();
        // Scale is 1, so dimension resources apply unscaled.
        final float scale = 1f;
        this.context = context;
        boxPaint.setColor(ContextCompat.getColor(context, R.color.colorSelectorBox));
        boxPaint.setAntiAlias(true);
        // setup outline
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(scale * context.getResources().getDimension(R.dimen.selector_stroke_width));
        // Dash and gap share one length.
        boxPaint.setPathEffect(new DashPathEffect(new float[]{scale * context.getResources().getDimension(R.dimen.selector_dash_size),
                scale * context.getResources().getDimension(R.dimen.selector_dash_size)}, 0));
        // setup dark shadow
        boxPaint.setShadowLayer(3*scale, 0, 0, ContextCompat.getColor(context, R.color.colorSelectorBoxShadow));

        // setup handle
        handlePaint.setColor(ContextCompat.getColor(context, R.color.colorSelectorBox));
        handlePaint.setAntiAlias(true);
        // setup shadow
        handlePaint.setShadowLayer(3*scale, 0, 0, ContextCompat.getColor(context, R.color.colorSelectorBoxShadow));

        // setup inner colored circle
        primaryPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        primaryPaint.setAntiAlias(true);

        // setup outline layer on text elements
        darkenPaint.setColor(ContextCompat.getColor(context, R.color.colorTextHighlight));
        // DARKEN keeps the darker of the highlight and the underlying colour per channel, so only
        // pixels lighter than the highlight change.
        darkenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        darkenPaint.setAntiAlias(true);
        circleRadius = scale * context.getResources().getDimension(R.dimen.selector_circle_radius);

        // Half-size inner circles drawn over the handles leave a ring of handle colour.
        innerCircleRadius = circleRadius / 2;

        rotateIcon = ContextCompat.getDrawable(context, R.drawable.ic_rotate);
        // The watermark drawable must be a BitmapDrawable or this cast throws.
        watermarkSource = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.watermark)).getBitmap();
        watermark = Bitmap.createScaledBitmap(watermarkSource, 120, 60, true);
    }
    /**
     * Draws the background, then each element's highlight, content and selection box, then the
     * watermark on top. selection must not be null. An exception in the element or watermark part
     * ends the frame there, skipping later elements and the watermark.
     */
    public void drawSelection(Canvas canvas, int frameNumber){
        int i = 0;

        // render background
        if(selection.hasBackground()) {
            Viewport viewport= selection.background;
            BackgroundElement backgroundElement = viewport.background;
            if (backgroundElement != null && backgroundElement.info.animationDrawable != null) {
                backgroundElement.seekTo(frameNumber);
                // The translation is undone at restore so later drawing does not inherit the
                // offset.
                canvas.save();
                canvas.translate(viewport.background.getOffsetX(), viewport.background.getOffsetY());
                viewport.background.info.animationDrawable.draw(canvas);
                canvas.restore();
            }
        }
        // render elements
        try{
            for(i=0;i<selection.elements.size(); i++){
                currentItem = selection.elements.get(i);
                // Restored at the end of the element; the rotation also covers the selection box
                // and handles.
                int saveCount = canvas.save();
                canvas.rotate(currentItem.rotation, currentItem.getBounds().centerX(), currentItem.getBounds().centerY());
                // where each text layer is drawn at this frame, for its box and highlight
                if (currentItem.properties != null && currentItem.seekTo(frameNumber)) {
                    currentItem.measureTextBounds();
                }
                // highlight text layers that have a stroke
                for(int j=0;currentItem.properties != null && j<currentItem.properties.length;j++) {
                    // the text layer's own box (background type 1) goes under its text
                    if (currentItem.properties[j] instanceof TextLayer && ((TextLayer)currentItem.properties[j]).bounds != null
                            && ((TextLayer)currentItem.properties[j]).textBackground != null && ((TextLayer)currentItem.properties[j]).textBackground.type == 1) {
                        TextBackground box = ((TextLayer)currentItem.properties[j]).textBackground;
                        RectF boxRect = new RectF(((TextLayer)currentItem.properties[j]).bounds);
                        boxRect.inset(-box.padding, -box.padding);
                        textBoxPaint.setColor(box.color);
                        canvas.drawRoundRect(boxRect, box.corner, box.corner, textBoxPaint);
                    }
                    // Stroked text layers get their darken highlight before the content, so the
                    // content is drawn over it.
                    if (currentItem.properties[j] instanceof TextLayer && ((TextLayer)currentItem.properties[j]).strokeEnabled && ((TextLayer)currentItem.properties[j]).bounds!=null) {
                        canvas.drawRect(((TextLayer)currentItem.properties[j]).bounds, darkenPaint);
                    }
                }

                // draw the element's content for this frame
                if(currentItem.seekTo(frameNumber)) {
                    // so that we may translate the resulting bitmap
                    int offsetSaveCount = canvas.save();
                    // set translation of bitmap canvas here.
                    canvas.translate(currentItem.getOffsetX(), currentItem.getOffsetY());
                    // transparency is a percent; 100 skips the offscreen layer.
                    if (currentItem.transparency == 100) {
                        currentItem.info.animationDrawable.draw(canvas);
                    } else {
                        // Integer maths: 50 gives 12750 / 100 = 127.
                        int alpha = currentItem.transparency * 255 / 100;
                        int layerSaveCount = canvas.saveLayerAlpha(null, alpha);

                        currentItem.info.animationDrawable.draw(canvas);
                        canvas.restoreToCount(layerSaveCount);

                    }
                    // Undoes only the offset; the element rotation stays for the box.
                    canvas.restoreToCount(offsetSaveCount);
                }
                // do selection / highlight
                if(currentItem.selected){
                    boundsRect = new Rect(currentItem.getBounds());
                    canvas.drawRect(boundsRect, boxPaint);
                    canvas.drawCircle(boundsRect.left, boundsRect.top, circleRadius, handlePaint);
                    canvas.drawCircle(boundsRect.right, boundsRect.bottom, circleRadius, handlePaint);
                    canvas.drawCircle(boundsRect.right, boundsRect.top, circleRadius, handlePaint);
                    canvas.drawCircle(boundsRect.left, boundsRect.bottom, circleRadius, handlePaint);
                    canvas.drawCircle(boundsRect.left, boundsRect.top, innerCircleRadius, primaryPaint);
                    canvas.drawCircle(boundsRect.right, boundsRect.bottom, innerCircleRadius, primaryPaint);
                    canvas.drawCircle(boundsRect.right, boundsRect.top, innerCircleRadius, primaryPaint);
                    canvas.drawCircle(boundsRect.left, boundsRect.bottom, innerCircleRadius, primaryPaint);
                    Rect itemBounds = currentItem.getBounds();
                    // A square of side 2 × rotateHandleRadius, centred on the box and resting on its
                    // top edge; rotateHandleRadius 20, centre 100 and top 200 give 80,160,120,200.
                    rotateIcon.setBounds(new Rect(
                            itemBounds.centerX()-PaletteUtils.rotateHandleRadius,
                            itemBounds.top-PaletteUtils.rotateHandleRadius-PaletteUtils.rotateHandleRadius,
                            itemBounds.centerX()+PaletteUtils.rotateHandleRadius,
                            itemBounds.top));
                    rotateIcon.draw(canvas);
                }
                // restore canvas for the next item
                canvas.restoreToCount(saveCount);
            }

            // watermark
            if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_watermark", true)) {
                // Unknown positions draw nothing. Margins are 5 px left and top, 10 px right and 5
                // px bottom; "br" on a canvas 1080 wide gives x = 1080 - 130 = 950.
                String position = PreferenceManager.getDefaultSharedPreferences(context).getString("watermark_pos", "br");
                if (position.equals("tl"))
                    canvas.drawBitmap(watermark, 5, 5, null);
                else if (position.equals("tr"))
                    canvas.drawBitmap(watermark, canvas.getWidth() - (watermark.getWidth() + 10), 5, null);
                else if (position.equals("bl"))
                    canvas.drawBitmap(watermark, 5, canvas.getHeight() - (watermark.getHeight() + 5), null);
                else if (position.equals("br"))
                    canvas.drawBitmap(watermark, canvas.getWidth() - (watermark.getWidth() + 10), canvas.getHeight() - (watermark.getHeight() + 5), null);

            }
        } catch (Exception e){
        }

    }



    /**
     * Applies the zoom to the template, adjusted for screen density.
     */
    public void updateZoom(){
        if(selection==null) return;
        // Passes 1 / density as the second argument, e.g. 0.5 at density 2.
        selection.setViewScale(zoom, 1f/context.getResources().getDisplayMetrics().density);

    }
}
