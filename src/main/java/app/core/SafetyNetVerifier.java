/*
 * Wraps a SafetyNet client behind two asynchronous queries: a reports whether Verify Apps is
 * enabled, and e lists harmful apps. Each call builds a fresh status and result pair, recreates
 * the client from the weakly held context if b cleared it, and starts the SafetyNet task. When the
 * task completes, its listener fills the status with a VerifyAppsMessages entry and hands the
 * result to the callback. Setup failures are reported through the same callback synchronously
 * instead of being thrown. Callbacks are held weakly, so a callback not referenced elsewhere may
 * receive nothing.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.safetynet.HarmfulAppsData;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.rsa.mobilesdk.sdk.MobileAPI;
import com.rsa.mobilesdk.sdk.verifyapps.IVerifyApps;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of IVerifyApps API backed by the SafetyNet client.
 */
public final class SafetyNetVerifier implements IVerifyApps {
    /**
     * Weak so this object does not keep the context alive; once the context is collected, the
     * client cannot be recreated and calls report a client error.
     */
    private WeakReference<Context> contextRef;
    /**
     * Set to null by b and rebuilt lazily by a and e.
     */
    private SafetyNetClient client;

    /**
     * Retrieving appropriate package dependencies
     *
     * @param context the context against which context to resolve and execute actions.
     */
    public SafetyNetVerifier(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null");
        }
        this.contextRef = new WeakReference(context);
        try {
            // Any failure here, including an Error from a missing Play services class, becomes an
            // IllegalStateException so construction fails at once.
            this.client = SafetyNet.getClient(context);
        } catch (Throwable th) {
            throw new IllegalStateException("SafetyNet dependency is missing");
        }
    }

    /**
     * Checking whether Verify Apps is enabled on the device
     *
     * @param callback return Api response result
     */
    @Override
    public final void a(final SafetyNetResults.Callback2<SafetyNetResults.VerifyAppsResult> callback) {
        // The listener below captures only this weak reference, not callback itself.
        final WeakReference weakReference = new WeakReference(callback);
        final VerifyAppsStatus verifyAppsStatus = new VerifyAppsStatus();
        final SafetyNetResults.VerifyAppsResult verifyAppsResult = new SafetyNetResults.VerifyAppsResult();
        try {
            // Rebuilds a client that b released; skipped when the context is gone.
            if (this.client == null && this.contextRef != null && this.contextRef.get() != null) {
                this.client = SafetyNet.getClient((Context) this.contextRef.get());
            }
        } catch (Throwable unused) {
            // A throwing getClient is reported as a missing dependency and ends the call before
            // any task starts.
            verifyAppsResult.result = fillVerifyStatus(verifyAppsStatus, VerifyAppsMessages.SAFETY_NET_DEPENDENCY_MISSING);
            if (weakReference.get() != null) {
                ((SafetyNetResults.Callback2) weakReference.get()).onResult(verifyAppsResult);
            }
            return;
        }
        // Reached when b released the client and the context has been collected.
        if (this.client == null) {
            verifyAppsResult.result = fillVerifyStatus(verifyAppsStatus, VerifyAppsMessages.SAFETY_NET_CLIENT_ERROR);
            if (weakReference.get() != null) {
                ((SafetyNetResults.Callback2) weakReference.get()).onResult(verifyAppsResult);
            }
            return;
        }
        ((ApiTask) this.client.isVerifyAppsEnabled()).addOnCompleteListener(new TaskListener<SafetyNetApi.VerifyAppsUserResponse>() {
            @Override
            public final void onComplete(ApiTask<SafetyNetApi.VerifyAppsUserResponse> apiTask) {
                try {
                    // A failed task maps to GENERAL_ERROR_VERIFY_APPS, and an exception while
                    // reading the response maps to GENERAL_ERROR; in both cases enabled keeps its
                    // default of false.
                    if (apiTask.isSuccessful()) {
                        SafetyNetApi.VerifyAppsUserResponse response = apiTask.getResult();
                        verifyAppsStatus.enabled = response.isVerifyAppsEnabled();
                        verifyAppsResult.result = SafetyNetVerifier.fillVerifyStatus(verifyAppsStatus, VerifyAppsMessages.SUCCESS);
                    } else {
                        verifyAppsResult.result = SafetyNetVerifier.fillVerifyStatus(verifyAppsStatus, VerifyAppsMessages.GENERAL_ERROR_VERIFY_APPS);
                    }
                } catch (Exception unused) {
                    boolean flag = MobileAPI.e;
                    verifyAppsResult.result = SafetyNetVerifier.fillVerifyStatus(verifyAppsStatus, VerifyAppsMessages.GENERAL_ERROR);
                }
                // Whatever the outcome, the callback, if still reachable, is notified once per
                // completed task.
                if (weakReference.get() != null) {
                    ((SafetyNetResults.Callback2) weakReference.get()).onResult(verifyAppsResult);
                }
            }
        });
    }

    /**
     * Listing malicious or potentially harmful applications available on device
     *
     * @param callback return Api response result
     */
    @Override
    public final void e(final SafetyNetResults.Callback2<SafetyNetResults.HarmfulAppsResult> callback) {
        final WeakReference weakReference = new WeakReference(callback);
        final HarmfulAppsStatus harmfulAppsStatus = new HarmfulAppsStatus();
        final SafetyNetResults.HarmfulAppsResult harmfulAppsResult = new SafetyNetResults.HarmfulAppsResult();
        try {
            if (this.client == null && this.contextRef != null && this.contextRef.get() != null) {
                this.client = SafetyNet.getClient((Context) this.contextRef.get());
            }
        } catch (Throwable unused) {
            harmfulAppsResult.result = fillHarmfulStatus(harmfulAppsStatus, VerifyAppsMessages.SAFETY_NET_DEPENDENCY_MISSING);
            if (weakReference.get() != null) {
                ((SafetyNetResults.Callback2) weakReference.get()).onResult(harmfulAppsResult);
            }
            return;
        }
        if (this.client == null) {
            harmfulAppsResult.result = fillHarmfulStatus(harmfulAppsStatus, VerifyAppsMessages.SAFETY_NET_CLIENT_ERROR);
            if (weakReference.get() != null) {
                ((SafetyNetResults.Callback2) weakReference.get()).onResult(harmfulAppsResult);
            }
            return;
        }
        ((ApiTask) this.client.listHarmfulApps()).addOnCompleteListener(new TaskListener<SafetyNetApi.HarmfulAppsResponse>() {
            @Override
            public final void onComplete(ApiTask<SafetyNetApi.HarmfulAppsResponse> apiTask) {
                try {
                    if (apiTask.isSuccessful()) {
                        // A null list still produces SUCCESS with an empty harmfulApps list.
                        List<HarmfulAppsData> harmfulAppsList = apiTask.getResult().getHarmfulAppsList();
                        if (harmfulAppsList != null) {
                            harmfulAppsList.size();
                            boolean flag = MobileAPI.e;
                        }
                        // Entries are copied into HarmfulApp objects, so callers receive app types
                        // rather than SafetyNet ones.
                        List<HarmfulApp> arrayList = new ArrayList<>();
                        if (harmfulAppsList != null) {
                            for (HarmfulAppsData harmfulAppsData : harmfulAppsList) {
                                arrayList.add(new HarmfulApp(harmfulAppsData.apkPackageName, harmfulAppsData.apkSha256, harmfulAppsData.apkCategory));
                            }
                        }
                        // The status list starts empty on each call, so it holds only this call's
                        // entries.
                        harmfulAppsStatus.harmfulApps.addAll(arrayList);
                        harmfulAppsResult.result = SafetyNetVerifier.fillHarmfulStatus(harmfulAppsStatus, VerifyAppsMessages.SUCCESS);
                    } else {
                        // As in a, a failed task and a thrown exception produce different codes,
                        // and harmfulApps stays empty.
                        harmfulAppsResult.result = SafetyNetVerifier.fillHarmfulStatus(harmfulAppsStatus, VerifyAppsMessages.GENERAL_ERROR_VERIFY_APPS);
                    }
                } catch (Exception unused) {
                    boolean flag = MobileAPI.e;
                    harmfulAppsResult.result = SafetyNetVerifier.fillHarmfulStatus(harmfulAppsStatus, VerifyAppsMessages.GENERAL_ERROR);
                }
                if (weakReference.get() != null) {
                    ((SafetyNetResults.Callback2) weakReference.get()).onResult(harmfulAppsResult);
                }
            }
        });
    }

    @Override
    public final void b() {
        boolean flag = MobileAPI.e;
        // Releases the client; the next a or e recreates it if the context is still alive.
        this.client = null;
    }

    /**
     * Copies the chosen message's flag, code and message into the status, creating one when given
     * null, and returns it; enabled is left as it was.
     */
    static VerifyAppsStatus fillVerifyStatus(VerifyAppsStatus verifyAppsStatus, VerifyAppsMessages verifyAppsMessages) {
        if (verifyAppsStatus == null) {
            verifyAppsStatus = new VerifyAppsStatus();
        }
        boolean status = verifyAppsMessages.getStatus();
        String code = verifyAppsMessages.getCode();
        String message = verifyAppsMessages.getMessage();
        verifyAppsStatus.success = status;
        verifyAppsStatus.statusCode = code;
        verifyAppsStatus.message = message;
        return verifyAppsStatus;
    }

    /**
     * Same as fillVerifyStatus, leaving harmfulApps untouched.
     */
    static HarmfulAppsStatus fillHarmfulStatus(HarmfulAppsStatus harmfulAppsStatus, VerifyAppsMessages verifyAppsMessages) {
        if (harmfulAppsStatus == null) {
            harmfulAppsStatus = new HarmfulAppsStatus();
        }
        boolean status = verifyAppsMessages.getStatus();
        String code = verifyAppsMessages.getCode();
        String message = verifyAppsMessages.getMessage();
        harmfulAppsStatus.success = status;
        harmfulAppsStatus.statusCode = code;
        harmfulAppsStatus.message = message;
        return harmfulAppsStatus;
    }
}
