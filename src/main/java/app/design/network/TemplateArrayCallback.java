/*
 * Passes the template array on to a ResultListener as JSON text and reports errors through
 * onFailure.
 */
package app.design.network;

import android.util.Log;

import app.common.callbacks.ResultListener;

import org.json.JSONArray;

/**
 * Callback function.
 */
public class TemplateArrayCallback implements DesignApiClient.ArrayCallback {

    public final ResultListener callback;

    /**
     * Constructor.
     */
    public TemplateArrayCallback(TemplateApiHolder service, ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Callback for array responses.
     */
    @Override
    public void onArray(JSONArray data) {
        callback.onSuccess(data.toString());
    }

    /**
     * Callback for error responses.
     */
    @Override
    public boolean onError(String msg, int code, boolean noInternet) {
        Log.v("Templates Service", "error: " + msg);
        callback.onFailure(msg);
        // Returning true consumes the error, so the client's error paths show no toast for
        // template failures; the listener alone decides what the user sees.
        return true;
    }
}
