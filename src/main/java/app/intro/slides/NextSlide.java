package app.intro.slides;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.legend.textanimation.R;
import app.legend.textanimation.intro.AppIntroActivity;

import h.a.a.a.h_2;

/**
 * Intro slide whose arrow button calls AppIntroActivity.instance.s.z(); d() always returns true.
 */
@SuppressLint("NewApi")
public class NextSlide extends h_2 {
    public ImageView next;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.custom_slide1, viewGroup, false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.intro_next);
        this.next = imageView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // AppIntroActivity.instance is dereferenced at click time, so it must be set while
                // this slide is shown.
                AppIntroActivity.instance.s.z();
            }
        });
        return inflate;
    }

    @Override // h.a.a.a.h_2
    public int a() {
        return R.color.inactive_dots_color;
    }

    @Override // h.a.a.a.h_2
    public String e() {
        return "Please Wait...";
    }

    @Override // h.a.a.a.h_2
    public int c() {
        return R.color.inactive_dots_color;
    }

    @Override // h.a.a.a.h_2
    public boolean d() {
        return true;
    }
}
