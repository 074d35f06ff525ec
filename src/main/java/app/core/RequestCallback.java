package app.core;

/** Told how a request sent over the messaging socket was answered. */
public interface RequestCallback {
    void onSuccess(Object result);

    void onFailure();
}
