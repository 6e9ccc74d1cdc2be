/*
 * Builds GET requests from a base URL taken from string resources, sends them through a shared
 * Volley queue and routes the replies to callbacks. fetchArray pairs a DesignJsonRequest with
 * ArrayResponseListener and ErrorResponseListener. fetchObject builds an equivalent StringRequest
 * inline, whose listener unwraps a data object instead of an array. Both end in addRequest, which
 * applies the timeout and caching flag and lazily creates the queue held by RequestQueueManager.
 * Transport failures go to handleError, which takes its message from the error body, the HTTP code
 * or the connectivity state, and shows a toast whenever the callback's onError returns false.
 */
package app.design.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import app.ads.request.RequestQueueManager;
import app.legend.textanimation.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context field is read by every fetch and error path for resources, toasts and connectivity,
 * so it must be set before any request is made.
 */
public class DesignApiClient {

    //---------------------------------------------------------------------------------------------
    //		Inner classes
    //---------------------------------------------------------------------------------------------

    /**
     * Internal callback for handling the generic errors.
     */
    public interface ErrorCallback {
        /**
         * Returns true if the error must be consumed by this callback.
         */
        boolean onError(String msg, int statusCode, boolean noInternet);
    }

    /**
     * Callback for requests that returns a json object.
     */
    public interface ObjectCallback extends ErrorCallback {
        /**
         * Receives the data object of a 200 reply only when it is present and not JSON null.
         */
        void onObject(JSONObject data);
    }

    /**
     * Callback for requests that returns a json array.
     */
    public interface ArrayCallback extends ErrorCallback {
        /**
         * Receives the data array of a 200 reply that carries one.
         */
        void onArray(JSONArray data);
    }


    //---------------------------------------------------------------------------------------------
    //		Members
    //---------------------------------------------------------------------------------------------

    public Context context;

    //---------------------------------------------------------------------------------------------
    //		Methods
    //---------------------------------------------------------------------------------------------

    /**
     * Constructor.
     */
    public DesignApiClient(Context context) {
        this.context = context;
    }

    /**
     * Loads an array.
     */
    public void fetchArray(String path, ArrayCallback callback) {

        // Build url
        String url = context.getString(R.string.base_url) + path;

        // Perform the request
        DesignJsonRequest request = new DesignJsonRequest(this,
                Request.Method.GET,
                url,
                new ArrayResponseListener(this, callback),
                new ErrorResponseListener(this, callback));
        // DEFAULT_TIMEOUT_MS is positive, so addRequest replaces the retry policy, and passing
        // false turns off Volley response caching.
        addRequest(request, DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,false);
    }

    /**
     * Loads a json object.
     */
    public void fetchObject(String path, Map<String, String> parameters, int timeout, boolean authenticated, final ObjectCallback callback) {

        // Build url
        String url = context.getString(R.string.base_url) + path;

        // Perform the request
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Handles the reply like ArrayResponseListener. A non-200 status goes to
                        // onError, with a toast if not consumed. A 200 reply with a data object
                        // goes to onObject. A parse failure reports the internal-server message
                        // with code 0 and shows no toast.
                        JSONObject object;
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            int status = responseObject.getInt("status");
                            if (status != HttpURLConnection.HTTP_OK) {
                                String msg = responseObject.getString("message");
                                if (!callback.onError(msg, status, false))
                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                object = null;
                            } else {
                                // isNull also rejects an explicit "data": null, on which
                                // getJSONObject would throw a JSONException.
                                if (responseObject.has("data") && !responseObject.isNull("data"))
                                    object = responseObject.getJSONObject("data");
                                else
                                    object = null;
                            }
                        } catch (JSONException e) {
                            String msg = context.getString(R.string.error_internal_server);
                            callback.onError(msg, 0, false);
                            e.printStackTrace();
                            object = null;
                        }
                        if (object != null) callback.onObject(object);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleError(error, callback);
                    }
                }) {
            // Sends the same single Content-Type header that DesignJsonRequest sets.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Here authenticated only decides whether Volley caches the response.
        addRequest(request, timeout, authenticated);
    }

    /**
     * A timeout of zero or less keeps the request's own retry policy. Otherwise each attempt gets
     * that many milliseconds, with Volley's default retry count and backoff; for example, 15000
     * gives 15 seconds per attempt.
     */
    public final void addRequest(StringRequest request, int timeout, boolean isAuthenticated) {
        if (timeout > 0)
            // Set timeout
            request.setRetryPolicy(new DefaultRetryPolicy(timeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // true lets Volley cache the response; false disables caching for this request.
        request.setShouldCache(isAuthenticated);
        // Add to the shared queue, creating it on first use
        RequestQueueManager manager;
        // Locking on the class ensures that concurrent first calls create only one
        // RequestQueueManager.
        synchronized (RequestQueueManager.class) {
            if (RequestQueueManager.instance == null) {
                RequestQueueManager.instance = new RequestQueueManager(context);
            }
            manager = RequestQueueManager.instance;
        }
        // The queue is built from RequestQueueManager's static context, not from this client's
        // context.
        if (manager.queue == null) {
            manager.queue = Volley.newRequestQueue(RequestQueueManager.context.getApplicationContext());
        }
        manager.queue.add(request);
    }

    //---------------------------------------------------------------------------------------------
    //		Helper methods
    //---------------------------------------------------------------------------------------------

    /**
     * Handles the error of type volley error.
     */
    public void handleError(VolleyError error, ErrorCallback callback) {

        // A network response means the server answered with a status code. Without one, the
        // failure is told apart by checking connectivity.
        if (error != null && error.networkResponse != null) {

            // Codes 400, 403, 500 and any other code except 401 all parse the body message and
            // offer it to the callback. A 401 returns at once, without calling the callback or
            // showing a toast.
            int code = error.networkResponse.statusCode;
            String msg;
            if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                msg = parseErrorMessage(error);
                if (callback.onError(msg, code, false))
                    return;
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // Unauthorized. Do nothing
                return;
            } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                msg = parseErrorMessage(error);
                if (callback.onError(msg, code, false))
                    return;
            } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                msg = parseErrorMessage(error);
                if (callback.onError(msg, code, false))
                    return;
            } else {
                msg = parseErrorMessage(error);
                if (callback.onError(msg, code, false))
                    return;
            }
            // This line is reached only when the callback returned false. msg may be null if the
            // body had no readable message.
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {
            // noInternet is true only on this branch, so callbacks can tell offline from an
            // unreachable server. Both branches pass code 0.
            if (!isNetworkAvailable(context)) {
                String msg = context.getString(R.string.error_no_internet);
                if (!callback.onError(msg, 0, true))
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            } else {
                String msg = context.getString(R.string.error_reach_server);
                if (!callback.onError(msg, 0, false))
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Parse the error message from the response.
     */
    public final String parseErrorMessage(VolleyError error) {
        // Parse the response for the error
        if (error.networkResponse.data != null) {
            JSONObject responseObject;
            try {
                // The body is decoded as UTF-8; a body that is not a JSON object returns null.
                String responseBody = new String(error.networkResponse.data, "UTF-8");
                responseObject = new JSONObject(responseBody);
            } catch (UnsupportedEncodingException e) {
                // Couldn't parse the body
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            // A message given as an array yields its first element; a plain message is returned
            // as it is. A missing message ends in null.
            try {
                if (responseObject.has("message")) {
                    // For {"message": ["Name is required", "Too long"]} this returns "Name is
                    // required".
                    JSONArray array = responseObject.getJSONArray("message");
                    return array.getString(0);
                }
                return null;
            } catch (JSONException e) {
                // The message is not an array
            }
            // This read is reached when message exists but is not an array; for example,
            // {"message": "Bad request"} returns "Bad request".
            try {
                return responseObject.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The result is also null when the response carries no body. Callers pass this null on to
        // onError and the toast.
        return null;
    }

    /**
     * Returns true if there is internet connection.
     */
    public static boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager or no active network counts as offline, while a network
        // that is still connecting counts as available.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null)
                return activeNetwork.isConnectedOrConnecting();
        }
        return false;
    }
}
