/*
 * Builds an intro slide from the custom_slide1 layout; apart from the arrow's click handler, every
 * override returns a fixed value.
 */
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
import agency.tango.materialintroscreen.widgets.SwipeableViewPager;

/**
 * Intro slide whose arrow button moves the intro to the next slide; canMoveFurther() always
 * returns true.
 */
@SuppressLint("NewApi")
public class NextSlide extends SlideFragment {
    public ImageView next;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.custom_slide1, viewGroup, false);
        ImageView imageView = root.findViewById(R.id.intro_next);
        this.next = imageView;
        // The click looks up the view pager by id in AppIntroActivity.instance each time, so
        // instance must be set and hold view_pager_slides when clicked, or the call fails.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SwipeableViewPager) AppIntroActivity.instance.findViewById(R.id.view_pager_slides)).moveToNextPage();
            }
        });
        return root;
    }

    @Override
    public int backgroundColor() {
        // Returns a color resource id, not a color value; the same id is used for the buttons.
        return R.color.inactive_dots_color;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        // Text for a blocked move, which canMoveFurther here never causes.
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
