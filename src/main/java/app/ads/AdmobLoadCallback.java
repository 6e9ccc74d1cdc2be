package app.ads;

import android.content.Context;

/**
 * Used by showAdmobFull. Only this callback sets fullFailed, which lets preloadAdmob and
 * AdmobPreloadShowTask retry.
 */
public class AdmobLoadCallback extends b.g.b.a.a.b0.b_2 {
    public final AdManager manager;
    public final Context context;

    public AdmobLoadCallback(AdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void b(Object ad) {
        (AdManager.fullAd = (b.g.b.a.a.b0.a) ad).b(new FullScreenCallback(this));
    }

    @Override
    public void a(b.g.b.a.a.m loadAdError) {
        AdManager.fullAd = null;
        AdManager.fullLoading = false;
        AdManager.fullFailed = true;
    }
}
