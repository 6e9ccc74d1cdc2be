package app.ads.request;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.ads.storage.DefaultStorageHelper;
import app.common.callbacks.Consumer;
import app.common.callbacks.ResultListener;

/**
 * A load that starts as soon as it is built. It first posts LOADING with the text cached under its
 * id (unless skipCache), then calls load(); a success is cached and posted as SUCCESS, a failure
 * is posted as ERROR with the cached text. Results are posted on the main thread.
 */
public abstract class BaseRequest<T> {

    public BaseRequest(final String id, final boolean skipCache, Application application,
                       final DefaultStorageHelper cache, final Consumer<LoadResult<T>> callback) {
        final SharedPreferences prefs = application.getSharedPreferences(application.getPackageName() + "_cache", Context.MODE_PRIVATE);
        cache.mainThread.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                final T cached = skipCache ? null : (T) prefs.getString(id, null);
                callback.accept(new LoadResult<>(ResultStatus.LOADING, cached, null));
                load(id, new ResultListener<T>() {
                    @Override
                    public void onSuccess(T data) {
                        prefs.edit().putString(id, String.valueOf(data)).apply();
                        callback.accept(new LoadResult<>(ResultStatus.SUCCESS, data, null));
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        callback.accept(new LoadResult<>(ResultStatus.ERROR, cached, errorMessage));
                    }
                });
            }
        });
    }

    public abstract void load(String id, ResultListener callback);
}
