package app.design.repository;

import android.app.Application;

import app.ads.request.BaseRequest;
import app.ads.request.LoadResult;
import app.ads.storage.DefaultStorageHelper;
import app.common.callbacks.Consumer;
import app.common.callbacks.ResultListener;
import app.design.network.PaletteArrayCallback;
import app.design.network.PaletteStore;

/**
 * Lower level abstraction wrapper for loading palettes.
 * This is called by the repository, and it is not meant to be used directly.
 */
public class PaletteLoader extends BaseRequest<String> {

    public final PaletteRepository repository;

    public PaletteLoader(PaletteRepository repository, String id, boolean isTransitional, Application application,
                  DefaultStorageHelper cache, Consumer<LoadResult<String>> callback) {
        super(id, isTransitional, application, cache, callback);
        this.repository = repository;
    }

    /**
     * The id argument is ignored: every load fetches the same fixed palette path through the
     * repository's store client. The listener gets the array as a string, or a failure message.
     */
    @Override
    public void load(String id, ResultListener callback) {
        PaletteStore store = repository.store;
        store.service.fetchArray("/Json/palettes.json", new PaletteArrayCallback(store, callback));
    }
}
