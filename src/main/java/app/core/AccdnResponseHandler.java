/*
 * Handles the reply to a request that returns engagement settings as JSON. On success it stores
 * the "language" value in the shared ConfigStore2 singleton. When a non-empty "windowId" is
 * present, it then builds and fires a follow-up GET for that window's configuration, and a
 * WindowConfigCallback receives that reply. A failure of the first request, and any exception
 * while parsing or issuing the follow-up, is only logged under its own error code; nothing is
 * passed back to the caller.
 */
package app.core;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

import java.util.Arrays;

import org.json.JSONObject;

public final class AccdnResponseHandler implements ResponseCallback {
    /**
     * The ChatSession that created this handler; neither callback method reads it.
     */
    private ChatSession owner;
    AccdnResponseHandler(ChatSession chatSession) {
        this.owner = chatSession;
    }
    @Override
    public final void onError(Throwable exception) {
        // The cast assumes the failure is an Exception; any other Throwable would raise
        // ClassCastException here before anything is logged.
        Exception exception2 = (Exception) exception;
        String message = "Failed to get engagement language.";
        ErrorCode errorCode = ErrorCode.ERR_00000050;
        String tag = "ACCDNRequest";
        Logger4.error(tag, errorCode, message, exception2);
    }
    @Override
    public final void onSuccess(Object obj) {
        String str = (String) obj;
        String responseLog = "AcCdn response: ".concat(String.valueOf(str));
        String tag = "ACCDNRequest";
        Logger4.debug(tag, responseLog, (Throwable) null);
        try {
            JSONObject jSONObject = new JSONObject(str);
            // getString throws when "language" is missing, so the catch below logs ERR_00000051
            // and no window request is made.
            String language = jSONObject.getString(JsonKeys.languageKey);
            // Creates the singleton lazily on first use, without synchronization.
            if (ConfigStore2.instance == null) {
                ConfigStore2.instance = new ConfigStore2();
            }
            ConfigStore2.instance.language = language;

            // optString yields an empty string when the key is absent, so the length check below
            // skips the follow-up request.
            String windowId = jSONObject.optString(JsonKeys.windowIdKey);
            if (((CharSequence) windowId).length() > 0) {
                WindowConfig windowConfig = new WindowConfig(windowId);
                MonitoringParamsCache cache = windowConfig.cache;
                String acCdnDomain = cache != null ? cache.acCdnDomain : null;
                cache = windowConfig.cache;
                String brandId = cache != null ? cache.brandId : null;
                String urlFormat = "https://%1$s/api/account/%2$s/configuration/engagement-window/window-confs/%3$s?v=1.0";
                // Argument order matches the positional placeholders: %1$s is the domain, %2$s the
                // brand id and %3$s the window conf id.
                Object[] formatArgs = new Object[]{acCdnDomain, brandId, windowConfig.windowConfId};
                String url = String.format(urlFormat, Arrays.copyOf(formatArgs, 3));
                String urlLog = "windowConfig request url: ".concat(String.valueOf(url));
                String str22 = "GetWelcomeMessageRequest";
                Logger4.debug(str22, urlLog, (Throwable) null);
                LPTraceType trace = LPTraceType.ACCDN_WINDOW_CONFIG_REQ;
                GetRequest getRequest = new GetRequest(url, trace);
                HttpRequest httpRequest = (HttpRequest) getRequest;
                // The callback must be attached before execute so the window configuration reply
                // reaches WindowConfigCallback.
                httpRequest.setCallback(new WindowConfigCallback(windowConfig));
                HttpHandler.execute(httpRequest);
            }
        } catch (Exception e) {
            ErrorCode errorCode = ErrorCode.ERR_00000051;
            Logger4.error("ACCDNRequest", errorCode, "Failed to parse engagement language.", e);
        }
    }
}
