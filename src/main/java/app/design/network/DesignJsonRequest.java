package app.design.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic extension of the string request that works in the design app.
 * It includes the headers setup.
 */
public class DesignJsonRequest extends b.d.b.u.g_2 {

    public final DesignApiClient service;

    /**
     * Constructor.
     */
    public DesignJsonRequest(DesignApiClient service,
                      int method, String url,
                      b.d.b.o.b_2 listener,
                      b.d.b.o.a errorListener) {
        super(method, url, listener, errorListener);
        this.service = service;
    }

    /**
     * Returns the common headers.
     */
    @Override
    public Map<String, String> g() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }
}
