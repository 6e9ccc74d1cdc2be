package app.ads.request;

/**
 * A load status with its data and an optional message.
 */
public class LoadResult<T> {

    public final ResultStatus status;
    public final T data;
    public final String message;

    public LoadResult(ResultStatus status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }
}
