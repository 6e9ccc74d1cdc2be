/*
 * Loads the dashboard's template list for one page through TemplateRepository and sends each
 * result to the UI. The constructor builds the repository and starts a first load right away. Each
 * result goes to a callback that updates the pager and the no-internet snackbar of the hosting
 * activity, then passes any data to templatesObserver. Both pagerHolder and templatesObserver are
 * set from outside after construction, so results that arrive before they are set reach neither
 * the pager nor the observer.
 */
package app.dashboard.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.common.callbacks.Consumer;
import app.common.callbacks.TypedMarker;
import app.ads.request.LoadResult;
import app.ads.request.ResultStatus;
import app.design.network.DesignApiClient;
import app.design.repository.ElementListCallback;
import app.design.repository.TemplateLoader;
import app.design.repository.TemplateRepository;
import app.legend.textanimation.ui.mainScreen.MainActivity;
import app.templates.NoInternetSnackbar;
import app.template.model.Element;

import java.util.List;

public class TemplatesViewModel extends AndroidViewModel {

    /**
     * Page number used in the cache key and passed to the loader; page 1 gives the key
     * "dashboard_templates_1".
     */
    public int page = 1;
    public TemplateRepository repository;
    /**
     * Must be a TemplatesFragment.PagerListener when non-null, because the success and error
     * branches cast it to that type.
     */
    public TypedMarker pagerHolder;
    public Consumer<List<Element>> templatesObserver;

    public TemplatesViewModel(Application application) {
        super(application);
        repository = new TemplateRepository(application);
        loadTemplates(false);
    }

    public void loadTemplates(boolean clearCache){
        // Runs for every status. The pager and snackbar are touched only while pagerHolder is set,
        // but data is forwarded whatever the status is.
        Consumer<LoadResult<List<Element>>> callback = new Consumer<LoadResult<List<Element>>>() {
            @Override
            public void accept(LoadResult<List<Element>> result) {

                if (pagerHolder != null) {
                    if (result.status == ResultStatus.LOADING) {
                        // nothing to show while loading
                    } else if (result.status == ResultStatus.SUCCESS) {
                        // Returns the pager to its first page whenever a load succeeds.
                        TemplatesFragment fragment = ((TemplatesFragment.PagerListener) pagerHolder).fragment;
                        fragment.viewPager.setCurrentItem(0);
                        // a success also takes away an offline notice left from an earlier failure
                        if (fragment.getActivity() != null && ((MainActivity) fragment.getActivity()).noInternetSnackbar.snackbar.isShown()) {
                            ((MainActivity) fragment.getActivity()).noInternetSnackbar.snackbar.dismiss();
                        }
                    } else if (result.status == ResultStatus.ERROR) {
                        // The hosting activity is cast to MainActivity, so this branch relies on
                        // the fragment being hosted there.
                        TemplatesFragment fragment = ((TemplatesFragment.PagerListener) pagerHolder).fragment;
                        if (fragment.getActivity() != null) {
                            NoInternetSnackbar noInternet = ((MainActivity) fragment.getActivity()).noInternetSnackbar;
                            // hide the offline notice when the network is back, show it otherwise
                            if (DesignApiClient.isNetworkAvailable(noInternet.context)) {
                                if (noInternet.snackbar.isShown()) {
                                    noInternet.snackbar.dismiss();
                                }
                            } else if (!noInternet.snackbar.isShown()) {
                                noInternet.snackbar.show();
                            }
                        }
                    }
                }

                // Any result that carries data is delivered, including loading and error results.
                if (result.data != null) {
                    if (templatesObserver != null) templatesObserver.accept(result.data);
                }
            }
        };
        if (repository.application != null) {
            // The loader is built with the repository's own application and cache, and the object
            // is not stored.
            new TemplateLoader(repository, "dashboard_templates_" + page, clearCache, repository.application, repository.cache, new ElementListCallback(repository, callback), page);
        }
    }
}
