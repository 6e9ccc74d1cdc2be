package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.template.model.SelectionView;

public class DrawableCallbackHost extends b.c.a.l {

    public SelectionView callback;

    public DrawableCallbackHost(Context context){
        callback =  new SelectionView(context);
    }
    /**
     * Always returns the SelectionView created in the constructor.
     */
    @Override
    public Drawable.Callback getCallback(){
        return callback;
    }
}
