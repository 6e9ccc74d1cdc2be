package app.ads;

/**
 * Used by preloadAdmobFull. It stores the ad but attaches a callback that never reloads, and
 * errors are ignored.
 */
public class AdmobPreloadCallback extends b.g.b.a.a.b0.b_2 {

    @Override
    public void b(Object ad) {
        (AdManager.fullAd = (b.g.b.a.a.b0.a) ad).b(new NoOpFullCallback(this));
    }

    @Override
    public void a(b.g.b.a.a.m loadAdError) {

    }
}
