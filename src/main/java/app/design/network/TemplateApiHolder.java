package app.design.network;

import android.content.Context;

/**
 * Contains the main instances to make api calls to.
 */
public class TemplateApiHolder {

    /**
     * Each holder creates its own client bound to the given context.
     */
    public DesignApiClient service;

    public TemplateApiHolder(Context context) {
        service = new DesignApiClient(context);
    }

}
