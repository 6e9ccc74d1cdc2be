/*
 * Adapts an ObjectCallback to a Consumer of ElementInfo. Each data object is logged verbosely,
 * parsed into a new ElementInfo and passed to the consumer, while errors are only logged. The
 * holder passed to the constructor is not kept.
 */
package app.design.network;

import android.util.Log;

import app.common.callbacks.Consumer;
import app.template.model.ElementInfo;

import org.json.JSONObject;

/**
 * Callback function.
 */
public class ElementObjectCallback implements DesignApiClient.ObjectCallback {

    public final Consumer<ElementInfo> callback;

    /**
     * Constructor.
     */
    public ElementObjectCallback(ElementApiHolder service, Consumer<ElementInfo> callback) {
        this.callback = callback;
    }

    /**
     * Callback for object responses.
     */
    @Override
    public void onObject(JSONObject data) {
        Log.v("Element Service", "data:" + data.toString());
        ElementInfo elementInfo = new ElementInfo();
        elementInfo.parseFromJson(data);
        callback.accept(elementInfo);
    }

    /**
     * Callback for error responses.
     */
    @Override
    public boolean onError(String msg, int code, boolean noInternet) {
        Log.v("Element Service", "error: " + msg);
        // Returning false leaves the error toast to the client's listeners.
        return false;
    }
}
