package app.ads;

/**
 * Leaves fullLoading and fullFailed untouched, so preloaded ads never trigger a reload.
 */
public class NoOpFullCallback extends b.g.b.a.a.l {
    public NoOpFullCallback(AdmobPreloadCallback admobPreloadCallback) {

    }

    @Override
    public void c() {

    }

    @Override
    public void b(b.g.b.a.a.a adError) {

    }

    @Override
    public void a() {

    }

}
