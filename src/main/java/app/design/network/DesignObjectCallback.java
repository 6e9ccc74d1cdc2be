/*
 * Adapts an ObjectCallback to a Consumer of Template. Each data object is logged verbosely, parsed
 * into a new Template and handed to the consumer, while errors are only logged. The holder passed
 * to the constructor is not kept.
 */
package app.design.network;

import android.util.Log;

import app.common.callbacks.Consumer;
import app.template.model.Template;

import org.json.JSONObject;

/**
 * Callback function that loads data objects.
 */
public class DesignObjectCallback implements DesignApiClient.ObjectCallback {

    public final Consumer<Template> callback;

    /**
     * Constructor.
     */
    public DesignObjectCallback(DesignApiHolder service, Consumer<Template> callback) {
        this.callback = callback;
    }

    /**
     * Callback for object responses.
     */
    @Override
    public void onObject(JSONObject data) {
        Log.v("Design Service", "data:" + data.toString());
        Template template = new Template();
        template.parseFromJson(data);
        callback.accept(template);
    }

    /**
     * Callback for error responses.
     */
    @Override
    public boolean onError(String msg, int code, boolean noInternet) {
        Log.v("Design Service", "error: " + msg);
        // Returning false leaves the error toast to the client's listeners.
        return false;
    }
}
