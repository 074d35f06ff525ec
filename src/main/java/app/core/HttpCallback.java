package app.core;

import org.qualaro.bank.http.HttpBaseNew;

/**
 * Receives a sent HttpBaseNew transport once its reply (or its errors) is in. Called on the
 * sending thread, not the UI thread.
 */
public abstract class HttpCallback {
    public abstract void onResponse(HttpBaseNew.HttpTransport response);
}
