/*
 * Holds what template loaders need: the Application, a new DefaultStorageHelper cache and a
 * TemplateApiHolder whose client TemplateLoader uses for its requests.
 */
package app.design.repository;

import android.app.Application;

import app.ads.storage.DefaultStorageHelper;
import app.design.network.TemplateApiHolder;

public class TemplateRepository {

    public TemplateApiHolder service;
    public Application application;
    public DefaultStorageHelper cache;

    /**
     * Constructor.
     */
    public TemplateRepository(Application application) {
        cache = new DefaultStorageHelper();
        this.application = application;
        service = new TemplateApiHolder(application);
    }
}
