/*
 * Turns the array given to an ArrayCallback into a list of ElementInfo, one per entry in array
 * order, and passes the list to the consumer. Errors are only logged and are not consumed, so the
 * client still shows its toast.
 */
package app.design.network;

import android.util.Log;

import app.common.callbacks.Consumer;
import app.template.model.ElementInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback function.
 */
public class ElementArrayCallback implements DesignApiClient.ArrayCallback {

    public final Consumer<List<ElementInfo>> callback;

    /**
     * Constructor.
     */
    public ElementArrayCallback(ElementApiHolder service, Consumer<List<ElementInfo>> callback) {
        this.callback = callback;
    }

    /**
     * Callback for array responses.
     */
    @Override
    public void onArray(JSONArray data) {
        Log.v("Element Service", "data:" + data.toString());
        try {
            List<ElementInfo> elements = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                ElementInfo element = new ElementInfo();
                // A JSONException anywhere in the loop drops the whole list, so the consumer gets
                // either every element or is not called at all. An empty array gives it an empty
                // list.
                element.parseFromJson((JSONObject) data.get(i));
                elements.add(element);
            }
            callback.accept(elements);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for error responses.
     */
    @Override
    public boolean onError(String msg, int code, boolean noInternet) {
        Log.v("Element Service", "error: " + msg);
        return false;
    }
}
