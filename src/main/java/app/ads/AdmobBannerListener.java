package app.ads;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * onAdFailedToLoad hides the layout. onAdLoaded swaps whatever the layout holds for bannerView, the only place the banner
 * view is added, and shows the layout again.
 */
public class AdmobBannerListener extends AdListener {
    public final RelativeLayout layout;
    public final AdView bannerView;

    public AdmobBannerListener(AdManager manager, RelativeLayout layout, AdView adView) {
        this.layout = layout;
        this.bannerView = adView;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        layout.removeAllViews();
        layout.addView(bannerView);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdImpression() {

    }

}
