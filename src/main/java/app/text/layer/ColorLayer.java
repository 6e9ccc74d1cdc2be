package app.text.layer;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

import android.graphics.ColorFilter;

/**
 * layer that applies a dynamic color to the layers matched by its key path
 */
public class ColorLayer extends Layer {
    public KeyPath colorKeys;
    public int color;
    public SimpleColorFilter colorFilter;

    public ColorLayer(KeyPath keys, int color) {
        this.colorKeys = keys;
        this.color = color;

        colorFilter = new SimpleColorFilter(color);
    }

    /**
     * Both values are returned for every frame. The second reads the color field on each call.
     * colorFilter was built from the constructor color, so changing color later leaves it stale
     * unless colorFilter is also replaced.
     */
    @Override
    public void applyTo(LottieDrawable panel, LottieComposition composition) {
        panel.addValueCallback(colorKeys, LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
            @Override
            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frame) {
                return colorFilter;
            }
        });
        panel.addValueCallback(colorKeys, LottieProperty.COLOR, new SimpleLottieValueCallback<Integer>() {
            @Override
            public Integer getValue(LottieFrameInfo<Integer> frame) {
                return color;
            }
        });
    }
}
