/*
 * Static helpers for service responses. wrapCallback pairs a ResponseHandler with an ErrorCallback
 * inside a ResponseListener. postError delivers an error to a callback on the main thread. The
 * constructor only logs a debug message.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.commons.transaction.WBGResponse;

public abstract class CompassResponses {
    public CompassResponses() {
        String name = CompassResponses.class.getName();

        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }

        LoggerHolder.logger.debug(name, "private constructor");
    }

    public static <O extends WBGResponse> ServiceCallback<O> wrapCallback(ErrorCallback errorCallback, ResponseHandler<O> handler) {
        return new ResponseListener(handler, errorCallback);
    }

    public static void postError(ErrorCallback callback, final SBGError error) {
        final ErrorPoster poster = new ErrorPoster(callback, error);
        // Posting to the main looper defers the callback until later, even when the caller is
        // already on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(poster);
    }
}
