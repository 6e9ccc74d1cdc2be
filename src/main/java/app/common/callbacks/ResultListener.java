/*
 * Callback with two outcomes: onSuccess gets a T, onFailure gets an error string.
 */
package app.common.callbacks;

public interface ResultListener<T> {
    void onSuccess(T t);
    void onFailure(String errorMessage);
}
