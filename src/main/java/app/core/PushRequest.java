/*
 * Registers or unregisters a device with the pusher service by POSTing a JSON payload built from
 * the constructor values, with certificate pins. The register flag only picks the trace type; URL
 * and payload are the same either way. Results reach the callback set through setCallback, which
 * must be called before execute to receive them. Success requires a JSON body with a non-empty
 * pnToken; every other outcome goes through onError, which wraps the cause for the callback.
 */
package app.core;

import android.text.TextUtils;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRequest implements Task {

    String platform;
    String lpid;
    String appId;
    String authType;
    protected ResponseCallback<Void, Exception> callback;

    private String pusherUrl;
    /**
     * Sent unchanged as deviceId in every payload built by buildRegistrationJson.
     */
    private String deviceId = "12345678";
    private String pnToken;
    private String jwt;
    private List<String> certificatePins;
    private boolean register;

    /**
     * PushRequest's constructor.
     */
    public PushRequest(String pusherUrl, String lpid, String appId, String pnToken, String jwt, String platform,
                       String authType, List<String> certificatePins, boolean register) {
        this.pusherUrl = pusherUrl;
        this.pnToken = pnToken;
        this.lpid = lpid;
        this.appId = appId;
        this.jwt = jwt;
        this.platform = platform;
        this.authType = authType;
        this.certificatePins = certificatePins;
        this.register = register;
    }

    /**
     * Returns this so the call can be chained, e.g. new
     * PushRequest(...).setCallback(cb).execute().
     */
    public final PushRequest setCallback(ResponseCallback<Void, Exception> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public final void execute() {
        JSONObject pusherJson = buildRegistrationJson();

        LPTraceType lpTraceType = register ? LPTraceType.PUSHER_REGISTER_REQ : LPTraceType.PUSHER_UNREGISTER_REQ;
        HttpRequest request = new PostRequest(pusherUrl, lpTraceType);
        JsonRequestBody body = new JsonRequestBody(pusherJson);
        request.setBody(body);
        request.setCertificatePins(certificatePins);

        Logger4.info("PushRequest", "Pusher url " + pusherUrl, null);
        // The payload carries the JWT and the push token, so it is masked before logging
        Logger4.debug("PushRequest", "pusherJson " + Logger4.mask(pusherJson.toString()), null);
        Logger4.debug("PushRequest", "pusherJson body " + Logger4.mask(body.toString()), null);

        request.setCallback(new ResponseCallback<String, Exception>() {
            @Override
            public void onError(Exception e) {
                // Qualified with PushRequest.this so the outer onError runs rather than this
                // anonymous callback's own onError.
                PushRequest.this.onError(e);
            }

            @Override
            public void onSuccess(String s) {
                onResponse(s);
            }
        });

        HttpHandler.execute(request);
    }

    /**
     * For example {"pnToken":"a"} calls onSuccess(null); {"message":"denied"} fails with "denied";
     * {} fails with "Empty register pusher response {}"; non-JSON text fails with the raw body as
     * message.
     */
    public void onResponse(String r) {
        if (!TextUtils.isEmpty(r)) {
            try {
                JSONObject response = new JSONObject(r);
                String token = response.optString("pnToken");
                if (TextUtils.isEmpty(token)) {
                    // not a valid response
                    String errorMessage = response.optString("message");
                    if (!TextUtils.isEmpty(errorMessage)) {
                        onError(new Exception(errorMessage));
                    } else {
                        onError(new Exception("Empty register pusher response " + r));
                    }
                } else {
                    Logger4.debug("PushRequest", "onSuccess " + r, null);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            } catch (JSONException e) {
                onError(new Exception(r));
            }
        } else {
            onError(new Exception("Empty response!"));
        }
    }

    public void onError(Exception e) {
        if (e != null) {
            Logger4.debug("PushRequest", "onError ", e);
            if (callback != null) {
                // The original exception is kept as the cause; the callback always sees the fixed
                // message.
                callback.onError(new Exception("Failed to register to pusher. response message = ", e));
            }
        } else {
            if (callback != null) {
                callback.onError(new Exception("Failed to register to pusher."));
            }
        }
    }

    /**
     * In org.json, a null value passed to put removes the key, so null fields are left out of the
     * payload rather than sent as null. Protected so subclasses can change the payload.
     */
    protected JSONObject buildRegistrationJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("appId", appId);
            json.put("lpid", this.lpid);
            json.put("platform", platform);
            json.put("pnToken", pnToken);
            json.put("deviceId", deviceId);
            json.put("jwt", jwt);
            json.put("authType", authType);
            json.put("outboundMessagingSupport", true);
            json.put("outboundMessagingRichContent", true);
        } catch (JSONException ignored) {
        }

        return json;
    }
}
