/*
 * Draws the template background as a Lottie element that fills the view and is centred in it,
 * instead of being placed by position. It keeps the view size given to fitToView and picks its
 * scale from the longer side. It loops its animation over the whole timeline, and it ignores
 * position changes.
 */
package app.template.model;

import android.util.Log;

import app.text.layer.TextLayer;

import com.airbnb.lottie.TextDelegate;

public class BackgroundElement extends DesignElement {

    /**
     * These reference sizes map the view side onto the element's scale: a side of 1920 gives a
     * scale of 1.
     */
    public float portraitBase = 1920.0F;
    public float landscapeBase = 1920.0F;
    public float viewHeight = 1920.0F;
    public float viewWidth = 1920.0F;

    public BackgroundElement() {
        super();
    }

    public BackgroundElement(ElementInfo info) {
        super(info);
    }

    /**
     * setCanvasScale runs first so that setScale sizes the drawable with the new base scale. For
     * 1920x1080 (landscape) the scale is 1920/1920 = 1. For 1080x1080, equal sides count as
     * portrait, giving 1080/1920 = 0.5625.
     */
    public void fitToView(float scaleX, float scaleY, int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        super.setCanvasScale(scaleX, scaleY);

        if (viewWidth > viewHeight) {
            setScale(viewWidth / landscapeBase);
        } else {
            setScale(viewHeight / portraitBase);
        }
    }

    @Override
    public boolean seekTo(int frame) {
        // With no frames, the frame is not set, which avoids a modulo by zero. It still reports
        // true, so the background stays drawn.
        if (getFrameCount() ==0 ) return true;
        // Wraps the timeline frame so the animation repeats; frame 130 of a 96-frame animation
        // plays frame 34.
        int frameNumber =  (frame % getFrameCount());
        info.animationDrawable.setFrame(frameNumber);
        return true;
    }

    @Override
    public float getOffsetX() {
        // Centres the drawable horizontally. With viewWidth 1080, baseScale 0.5 and a drawable 400
        // wide, the offset is 540*0.5 - 200 = 70.
        return (viewWidth * 0.5f)*baseScale - (info.animationDrawable.getBounds().width()/2);
    }

    @Override
    public float getOffsetY() {
        return  (viewHeight * 0.5f)*baseScale - (info.animationDrawable.getBounds().height()/2);
    }

    /**
     * Left empty so the background cannot be dragged away from the centre.
     */
    @Override
    public void setPosition(float x, float y) {
    }

    @Override
    public void applyProperties() {
        // Same as DesignElement.applyProperties, but it also logs each text layer's key and text
        // at verbose level.
        if (properties != null && properties.length > 0) {
            TextDelegate dynamicProperties = new TextValues(info.animationDrawable);
            for (int i = 0; i < properties.length; i++) {
                if (properties[i] instanceof TextLayer) {
                    Log.v("prop", ((TextLayer) properties[i]).key + " " + ((TextLayer) properties[i]).text);
                    if (((TextLayer) properties[i]).text != null) {
                        dynamicProperties.setText(((TextLayer) properties[i]).key, ((TextLayer) properties[i]).text);
                    }
                }
            }
            info.animationDrawable.setTextDelegate(dynamicProperties);
        }
    }

}
