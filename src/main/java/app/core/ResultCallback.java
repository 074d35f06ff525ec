package app.core;

/**
 * Gets the outcome of an asynchronous chat query: the result, or the error that kept it back.
 */
public interface ResultCallback<T, E> {

    void onSuccess(T result);

    void onFailure(E error);
}
