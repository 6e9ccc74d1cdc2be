package app.intro.slides;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.legend.textanimation.R;
import app.legend.textanimation.intro.AppIntroActivity;

import agency.tango.materialintroscreen.SlideFragment;

/**
 * Last intro slide. Its button ends the intro and closes the activity. canMoveFurther() always
 * returns true.
 */
@SuppressLint("NewApi")
public class FinishSlide extends SlideFragment {
    public ImageView start;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.custom_slide3, viewGroup, false);
        ImageView imageView = root.findViewById(R.id.intro_start);
        this.start = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppIntroActivity appIntroActivity = AppIntroActivity.instance;
                // onFinish runs before finish(). Both calls go to AppIntroActivity.instance,
                // which must not be null at click time.
                appIntroActivity.onFinish();
                appIntroActivity.finish();
            }
        });
        return root;
    }

    @Override
    public int backgroundColor() {
        return R.color.inactive_dots_color;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Please Wait...";
    }

    @Override
    public int buttonsColor() {
        return R.color.inactive_dots_color;
    }

    @Override
    public boolean canMoveFurther() {
        return true;
    }
}
