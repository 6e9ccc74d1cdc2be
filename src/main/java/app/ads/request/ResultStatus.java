package app.ads.request;

/**
 * Status of a load: started (possibly with cached data), finished, or failed.
 */
public enum ResultStatus {
    LOADING,
    SUCCESS,
    ERROR
}
