/*
 * A LottieDrawable whose getCallback returns its public callback field, a SelectionView built from
 * the context passed to the constructor.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieDrawable;

import app.template.model.SelectionView;

public class DrawableCallbackHost extends LottieDrawable {

    public SelectionView callback;

    public DrawableCallbackHost(Context context){
        callback =  new SelectionView(context);
    }
    @Override
    public Drawable.Callback getCallback(){
        return callback;
    }
}
