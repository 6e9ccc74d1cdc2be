package app.design.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic extension of the string request that works in the design app.
 * It includes the headers setup.
 */
public class DesignJsonRequest extends StringRequest {

    public final DesignApiClient service;

    /**
     * Constructor.
     */
    public DesignJsonRequest(DesignApiClient service,
                      int method, String url,
                      Response.Listener listener,
                      Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.service = service;
    }

    /**
     * Returns the common headers.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
