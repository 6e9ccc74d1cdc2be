/*
 * A TextView that, when inflated from a layout, replaces its typeface with a font loaded from the
 * app's bundled assets.
 */
package app.legend.textanimation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CustomTextViewMainTitle extends TextView
{
    public CustomTextViewMainTitle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setType(context);
    }

    private void setType(Context context)
    {
        // getContext() returns the context given to the constructor, and a new Typeface is built
        // for each view instance.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "myriad_pro_regular.ttf"));
    }
}
