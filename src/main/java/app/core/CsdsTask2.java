/*
 * Runs a step in a task chain that fetches the CSDS domain map for an account and app. A non-empty
 * result is written into the shared params cache, and the next task then starts with an empty
 * argument map. An empty or null map, or a request failure, is logged and reported to the callback
 * as CSDS_ERROR on the main handler's thread, and the chain stops there. If the SDK state has no
 * main handler, the error is only logged.
 */
package app.core;

import android.os.Handler;

import com.evdedex.infra.errors.ErrorCode;

import java.util.HashMap;
import java.util.Map;

public final class CsdsTask2 implements ExecutableTask {
    private final String accountId;
    private final String appName;
    final MonitoringParamsCache config;
    private final AuthParams retryState;
    final MonitoringErrorCallback<? extends MonitoringIdentity, Exception> callback;
    final ExecutableTask nextTask;
    public CsdsTask2(String accountId, String appName, MonitoringParamsCache monitoringParamsCache, MonitoringErrorCallback<? extends MonitoringIdentity, Exception> callback, ExecutableTask next) {
        this.accountId = accountId;
        this.appName = appName;
        this.config = monitoringParamsCache;
        this.retryState = null;
        this.callback = callback;
        this.nextTask = next;
    }
    @Override
    public final void execute(final Map<String, ? extends Object> args) {
        Logger4.info("CSDSTask", "executeNextTask: Starting CSDSTask", null);
        final ResponseCallback callback = new ResponseCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public final void onSuccess(Object result) {
                HashMap<String, String> map2 = (HashMap<String, String>) result;
                // A null map and an empty map both count as failure.
                if ((map2 == null || map2.isEmpty()) ? false : true) {
                    String obj = map2.toString();
                    Logger4.info("CSDSTask", obj, (Throwable) null);
                    // The domains are stored before nextTask runs, so the next step finds them in
                    // the same cache.
                    CsdsTask2.this.config.updateCsdsDomains(map2);
                    Logger4.debug("CSDSTask", "Calling the next request...", (Throwable) null);
                    // The next task gets an empty map, so a step that reads "token" from its map
                    // finds none.
                    CsdsTask2.this.nextTask.execute(new HashMap());
                    return;
                }
                ErrorCode errorCode = ErrorCode.ERR_0000000D;
                Logger4.error("CSDSTask", errorCode, "execute: Received empty CSDS domain map", null);
                Runnable csdsErrorNotifier = new CsdsErrorNotifier(CsdsTask2.this);
                Handler handler = MonitoringSdk.getState().mainHandler;
                // Without a main handler the notifier is never posted, and the callback is not
                // told of the failure.
                if (handler != null) {
                    handler.post(csdsErrorNotifier);
                }
            }

            @Override
            public final void onError(Throwable exc) {
                Exception exc2 = (Exception) exc;
                ErrorCode errorCode = ErrorCode.ERR_0000000E;
                Logger4.error("CSDSTask", errorCode, "onError: ", exc2);
                Runnable csdsFailureNotifier = new CsdsFailureNotifier(CsdsTask2.this, exc2);
                Handler handler = MonitoringSdk.getState().mainHandler;
                if (handler != null) {
                    handler.post(csdsFailureNotifier);
                }
            }
        };
        // The result reaches the callback defined above, whose methods either continue the chain
        // or report the error.
        new CsdsDomainsRequest(this.appName, this.accountId, null, callback).execute();
    }
    public static final class PrivateCtorMarker {
        private PrivateCtorMarker() {
        }

        public PrivateCtorMarker(byte b) {
            this();
        }
    }
    static {
        PrivateCtorMarker privateCtorMarker = new PrivateCtorMarker((byte) 0);
    }
}
