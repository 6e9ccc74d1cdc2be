package app.design.network;

import android.content.Context;

/**
 * Contains the main instances to make api calls to.
 */
public class DesignApiHolder {

    /**
     * Each holder creates its own client bound to the given context.
     */
    public DesignApiClient service;

    public DesignApiHolder(Context context) {
        service = new DesignApiClient(context);
    }

}
