/*
 * Forwards a palette array reply to a ResultListener as the array's JSON text, and forwards errors
 * as the message passed to onFailure.
 */
package app.design.network;

import android.util.Log;

import app.common.callbacks.ResultListener;

import org.json.JSONArray;

/**
 * Callback function.
 */
public class PaletteArrayCallback implements DesignApiClient.ArrayCallback {

    public final ResultListener callback;

    /**
     * Constructor.
     */
    public PaletteArrayCallback(PaletteStore service, ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Callback for array responses.
     */
    @Override
    public void onArray(JSONArray data) {
        Log.v("Palette Service", "data:" + data.toString());
        callback.onSuccess(data.toString());
    }

    /**
     * Callback for error responses.
     */
    @Override
    public boolean onError(String msg, int code, boolean noInternet) {
        Log.v("Palette Service", "error: " + msg);
        callback.onFailure(msg);
        // Returning false after onFailure means the client may also show its toast, so a failure
        // both reaches the listener and is shown.
        return false;
    }
}
