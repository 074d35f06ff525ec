/*
 * Turns a string value from a WebView callback into a boolean and passes it to the wrapped result
 * callback, which gets true when the text lacks "muted".
 */
package app.core;

import android.webkit.ValueCallback;

public final class MutedCheckCallback<T> implements ValueCallback {
    private ResultCallback<Boolean, CipherState> resultCallback;

    @Override
    public final void onReceiveValue(Object obj) {
        // A value that is not a String throws ClassCastException here.
        String str = (String) obj;
        ResultCallback<Boolean, CipherState> callback = this.resultCallback;
        Preconditions.checkNotNullExpressionValue(str, "");
        callback.onSuccess(Boolean.valueOf(!StringUtils.contains((CharSequence) str, (CharSequence) "muted", false)));
    }

    public MutedCheckCallback(ResultCallback<? super Boolean, CipherState> resultCallback) {
        this.resultCallback = (ResultCallback<Boolean, CipherState>) resultCallback;
    }
}
