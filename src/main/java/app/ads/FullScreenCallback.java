package app.ads;

public class FullScreenCallback extends b.g.b.a.a.l {
    public final AdmobLoadCallback listener;

    public FullScreenCallback(AdmobLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void c() {
        AdManager.fullLoading = false;
    }

    @Override
    public void b(b.g.b.a.a.a adError) {
        AdManager.fullLoading = false;
    }

    /**
     * Clears both flags before calling showAdmobFull so its fullLoading guard lets the next
     * request through.
     */
    @Override
    public void a() {
        AdManager.fullLoading = false;
        AdManager.fullFailed = false;
        listener.manager.showAdmobFull(listener.context);
    }

}
