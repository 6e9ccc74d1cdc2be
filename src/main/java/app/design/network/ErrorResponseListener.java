package app.design.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Listens for the responses that handles the common error scenarios.
 */
public class ErrorResponseListener implements Response.ErrorListener {

    public final DesignApiClient service;
    /**
     * Only array callbacks are accepted here.
     */
    public final DesignApiClient.ArrayCallback callback;

    /**
     * Constructor.
     */
    public ErrorResponseListener(DesignApiClient service, DesignApiClient.ArrayCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    /**
     * Handles the error of type volley error.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // All failures go through the client's shared handling, so whether a toast appears depends
        // on the callback's return value.
        service.handleError(error, callback);
    }
}
