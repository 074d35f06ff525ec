/*
 * Builds a POST from the base request's URL template and reads the JSON answer into a
 * MonitoringEventData. Along the way it stores the session and visitor ids in config and in the
 * brand's preferences. Both success and error are posted to the SDK's main handler, so the
 * callback never runs on the thread that read the answer.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engagement request to the monitoring (SMT) host: POST
 * https://{smt}/api/account/{brand}/app/{appInstallId}/engagement?v=1.0 (plus the visitor and
 * session ids once known) with the identities and entry points. The answer's session and visitor
 * ids are kept for the brand; the engagements reach the callback on the main thread. A clean
 * request (forceRefresh) starts a new session: the stored session id is dropped first.
 */
public final class EngagementRequest extends BaseMonitoringRequest {
    private static final String TAG = "EngagementRequest";
    private static final String URL_TEMPLATE = "https://%s/api/account/%s/app/%s/engagement?v=1.0";

    final MonitoringCallback callback;
    /**
     * Read only in createRequest, before the URL is built.
     */
    private final boolean forceRefresh;

    public EngagementRequest(Context context, List<ConsumerIdentity> identities, MonitoringParams engagementData, String token, MonitoringCallback callback, boolean forceRefresh) {
        super(context, identities, engagementData, token);
        this.callback = callback;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected String getUrlTemplate() {
        return URL_TEMPLATE;
    }

    @Override
    protected HttpRequest createRequest() {
        // Clears the session id in both config and the brand's stored preference before buildUrl
        // is called. Without a config, nothing is cleared.
        if (forceRefresh && config != null) {
            config.sessionId = null;
            Preferences2.getInstance();
            Preferences2.setString("sessionIdKey", config.brandId, (String) null);
        }
        return new PostRequest(buildUrl(), LPTraceType.HTTP_REQUEST);
    }

    @Override
    protected void onResponse(String response) {
        MonitoringEventData data;
        try {
            JSONObject json = new JSONObject(response);
            // A missing sessionId or visitorId becomes null, and that null is still written to
            // config and preferences, replacing the earlier ids.
            String sessionId = json.optString("sessionId", null);
            String visitorId = json.optString("visitorId", null);
            if (config != null) {
                config.sessionId = sessionId;
                config.visitorId = visitorId;
                Preferences2.getInstance();
                Preferences2.setString("sessionIdKey", config.brandId, sessionId);
                Preferences2.getInstance();
                Preferences2.setString("visitorIdKey", config.brandId, visitorId);
            }
            List<EngagementInfo> engagements = new ArrayList<>();
            JSONArray details = json.optJSONArray("engagementDetails");
            // A missing engagementDetails array yields an empty list, not an error, and each
            // absent item field becomes null; for example, {"pageId":"p"} gives zero engagements.
            for (int i = 0; details != null && i < details.length(); i++) {
                JSONObject item = details.getJSONObject(i);
                engagements.add(new EngagementInfo(item.optString("campaignId", null), item.optString("engagementId", null),
                        item.optString("engagementRevision", null), item.optString("contextId", null),
                        item.optString("conversationId", null), item.optString("status", null), item.optString("connectorId", null)));
            }
            // pageId is the one required key: getString throws JSONException when it is missing.
            // By then the session and visitor ids have already been stored.
            data = new MonitoringEventData(new EngagementGroup(sessionId, visitorId, json.getString("pageId"), engagements));
        } catch (JSONException | RuntimeException e) {
            Logger4.warn(TAG, "Unreadable engagement answer", e);
            // A parse failure goes through onError, so the callback hears of it on the main
            // thread, and no success is posted.
            onError(MonitoringErrorType.REQUEST_ERROR, e);
            return;
        }
        // data is assigned on every path that reaches here, because the catch returns.
        post(() -> callback.onSuccess(data));
    }

    @Override
    protected void onError(MonitoringErrorType error, Exception ex) {
        post(new MonitoringErrorNotifier(this, error, ex));
    }

    private static void post(Runnable runnable) {
        // When the SDK has no main handler, the runnable is not posted, so neither success nor
        // error reaches the callback.
        Handler handler = MonitoringSdk.getState().mainHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }
}
