package app.ads;

import android.widget.RelativeLayout;

/**
 * c hides the layout. f swaps whatever the layout holds for bannerView, the only place the banner
 * view is added.
 */
public class AdmobBannerListener extends b.g.b.a.a.c {
    public final RelativeLayout layout;
    public final b.g.b.a.a.i_2 bannerView;

    public AdmobBannerListener(AdManager manager, RelativeLayout layout, b.g.b.a.a.i_2 adView) {
        this.layout = layout;
        this.bannerView = adView;
    }

    @Override
    public void c(b.g.b.a.a.m loadAdError) {
        layout.setBackgroundColor(0);
        layout.removeAllViews();
        layout.setVisibility(8);
    }

    @Override
    public void f() {
        layout.removeAllViews();
        layout.addView(bannerView);
    }

    @Override
    public void d() {

    }

}
