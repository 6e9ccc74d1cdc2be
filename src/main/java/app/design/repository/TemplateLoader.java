/*
 * Supplies the network step for loading templates. load fetches one fixed JSON file through the
 * repository's client and reports the array text or the error message to the ResultListener given
 * by BaseRequest. Neither the id argument nor the mode field changes the request; mode is only
 * stored.
 */
package app.design.repository;

import android.app.Application;

import app.ads.request.BaseRequest;
import app.ads.request.LoadResult;
import app.ads.storage.DefaultStorageHelper;
import app.common.callbacks.Consumer;
import app.common.callbacks.ResultListener;
import app.design.network.TemplateApiHolder;
import app.design.network.TemplateArrayCallback;

/**
 * Lower level abstraction wrapper for loading templates.
 * This is called by the repository, and it is not meant to be used directly.
 */
public class TemplateLoader extends BaseRequest<String> {

    public final TemplateRepository repository;
    public final int mode;

    public TemplateLoader(TemplateRepository repository, String id, boolean isTransitional, Application application,
                   DefaultStorageHelper cache, Consumer<LoadResult<String>> callback, int mode) {
        super(id, isTransitional, application, cache, callback);
        this.repository = repository;
        this.mode = mode;
    }

    @Override
    public void load(String id, ResultListener callback) {
        TemplateApiHolder holder = repository.service;
        // TemplateArrayCallback consumes errors, so failures reach the listener through onFailure
        // without a toast.
        holder.service.fetchArray("/Json/templates1.json", new TemplateArrayCallback(holder, callback));
    }
}
