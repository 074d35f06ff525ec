package app.core;

/**
 * Gets the outcome of a request: the response, or the error that ended it.
 */
public interface ResponseCallback<T, E extends Throwable> {

    void onSuccess(T response);

    void onError(E error);
}
