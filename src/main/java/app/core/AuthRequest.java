/*
 * Runs one consumer authentication exchange for an account, building a POST request whose URL,
 * JSON body and trace type depend on the authentication type, the step-up flag and stored tokens.
 * authenticate picks the type from authParams and calls createRequest, which combines
 * generateIdpRequestUrl and getRequestBody. sendRequest then attaches pins, timeout and headers
 * and hands the request to HttpHandler. Each request carries an AuthResponseListener that reads
 * and writes the shared flags unAuthPending, refreshingUnAuth and cancelled, and may call
 * createRequest and sendRequest again to chain further legs. Failures at any stage go through
 * sendErrorCallback, which classifies them into an AuthFailureReason for the listener.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.evdedex.infra.Infra;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.model.types.AuthFailureReason;
import com.evdedex.infra.network.http.HttpException;
import com.evdedex.infra.otel.LPTraceType;
import com.evdedex.infra.utils.EncryptionVersion;

import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.ranges.IntRange;

import org.json.JSONObject;

public final class AuthRequest {
    /**
     * True while an UN_AUTH exchange is on its first leg, so generateIdpRequestUrl targets
     * anonymous/authorize; AuthResponseListener clears it after storing the returned token and
     * resending to the connector endpoint.
     */
    boolean unAuthPending;
    /**
     * Set by refreshUnAuthToken during step-up; when the UN_AUTH chain succeeds,
     * AuthResponseListener stores the token under lp_token, clears this flag and sends the AUTH
     * request.
     */
    boolean refreshingUnAuth;
    /**
     * Settable from outside; while true, sendRequest sends nothing and AuthResponseListener
     * withholds the ConsumerInfo callback. authenticate resets it.
     */
    public boolean cancelled;
    final Context context;
    final String accountId;
    private final String host;
    final AuthParams authParams;
    private final String sdkVersion;
    private final List<String> certificatePins;
    private final String connectorId;
    private final String appId;
    /**
     * In step-up, AUTH requests carry the stored JWT as lp_jwt and always use the app/appId URL.
     */
    final boolean stepUp;
    final ConsumerEventListener listener;

    static {
        new Companion((byte) 0);
    }

    public AuthRequest(Context context, String accountId, String host, AuthParams authParams, String sdkVersion,
            List<String> certificatePins, String connectorId, String appId, boolean stepUp,
            ConsumerEventListener listener) {
        this.context = context;
        this.accountId = accountId;
        this.host = host;
        this.authParams = authParams;
        this.sdkVersion = sdkVersion;
        this.certificatePins = certificatePins;
        this.connectorId = connectorId;
        this.appId = appId;
        this.stepUp = stepUp;
        this.listener = listener;
    }

    /**
     * Without authParams the type is UN_AUTH. AUTH in step-up first checks the stored JWT and, if
     * it is empty, hands over to refreshUnAuthToken instead of sending. UN_AUTH sets unAuthPending
     * so the first leg goes to the anonymous endpoint, and SIGN_UP is sent as is. A null type, or
     * any type outside the three mapped ones, is reported as AUTH_INVALID and nothing is sent.
     */
    public final void authenticate() {
        LPAuthenticationType authType = LPAuthenticationType.UN_AUTH;
        cancelled = false;
        AuthParams authParams = this.authParams;
        if (authParams != null) {
            authType = authParams.authType;
        }
        // A null type maps to -1 and unmapped ordinals read 0, so both reach the unknown-type
        // branch.
        int index;
        if (authType == null) {
            index = -1;
        } else {
            index = WhenMappings.$SwitchMap$com$evdedex$infra$auth$LPAuthenticationType[authType.ordinal()];
        }
        if (index != 1) {
            if (index != 2) {
                if (index != 3) {
                    String message = new StringBuilder("authenticate: Unknown authentication type found: ")
                            .append(authType).append('.').toString();
                    Logger4.error("AuthRequest", ErrorCode.ERR_0000013B, message, null);
                    sendErrorCallback(new Exception(new StringBuilder("authenticate: Unknown authentication type found: ")
                            .append(authType).append('.').toString()), AuthFailureReason.AUTH_INVALID);
                    return;
                }
            } else {
                unAuthPending = true;
            }
        } else if (stepUp) {
            CharSequence storedJwt = getStoredJwt();
            if (storedJwt == null || storedJwt.length() == 0) {
                refreshUnAuthToken(new Exception("Missing authentication token."));
                return;
            }
        }
        String message = "authenticate: Send request to authenticate. Consumer type: ".concat(String.valueOf(authType));
        Logger4.info("AuthRequest", message, null);
        // createRequest returns null for AUTH without a usable body, after getRequestBody has
        // already reported the error; sendRequest then does nothing.
        sendRequest(createRequest(authType));
    }

    /**
     * The trace type given here is only a starting value, because getRequestBody overwrites
     * request.traceType for each flow. A null body aborts only for AUTH; UN_AUTH without a stored
     * token and SIGN_UP are still sent, without a body.
     */
    final PostRequest createRequest(LPAuthenticationType authType) {
        String url = generateIdpRequestUrl(authType);
        LPTraceType traceType = LPTraceType.AUTHENTICATION_AUTHED_FLOW;
        PostRequest request = new PostRequest(url, traceType);
        JSONObject body = getRequestBody(authType, request);
        if (body != null) {
            request.setBody(new JsonRequestBody(body));
        } else if (authType == LPAuthenticationType.AUTH) {
            return null;
        }
        request.setCallback(new AuthResponseListener(authType, this, request));
        return request;
    }

    /**
     * UN_AUTH sends the stored unauthenticated token as id_token, or no body if none is stored.
     * AUTH prefers the authorization code, adding redirect_uri and, for PKCE, code_verifier, and
     * falls back to authKey as id_token; with neither it reports AUTH_INVALID. Any other type gets
     * the sign-up trace and no body.
     */
    private final JSONObject getRequestBody(LPAuthenticationType authType, PostRequest request) {
        JSONObject body = new JSONObject();
        try {
            int index;
            if (authType == null) {
                index = -1;
            } else {
                index = WhenMappings.$SwitchMap$com$evdedex$infra$auth$LPAuthenticationType[authType.ordinal()];
            }
            if (index != 1) {
                if (index != 2) {
                    request.traceType = LPTraceType.AUTHENTICATION_SIGNUP_FLOW;
                    return null;
                }
                String unAuthToken = AuthStorage.Companion.getInstance(context).getUnAuthToken(accountId);
                if (TextUtils.isEmpty(unAuthToken)) {
                    return null;
                }
                body.put("id_token", unAuthToken);
                request.traceType = LPTraceType.AUTHENTICATION_NON_AUTHED_FLOW;
            } else {
                request.traceType = LPTraceType.AUTHENTICATION_AUTHED_FLOW;
                AuthParams authParams = this.authParams;
                String code = authParams != null ? authParams.code : null;
                String authKey = authParams != null ? authParams.authKey : null;
                if (!TextUtils.isEmpty(code)) {
                    body.put("code", code);
                    if (stepUp) {
                        body.put("lp_jwt", getStoredJwt());
                        request.traceType = LPTraceType.AUTHENTICATION_STEP_UP_FLOW;
                    }
                    // An empty or absent redirectUri falls back to the fixed default URI.
                    if (TextUtils.isEmpty(this.authParams != null ? this.authParams.redirectUri : null)) {
                        body.put("redirect_uri", "https://evdedex.net");
                    } else {
                        body.put("redirect_uri", this.authParams != null ? this.authParams.redirectUri : null);
                    }
                    CharSequence codeVerifier = this.authParams != null ? this.authParams.codeVerifier : null;
                    // Checked after the step-up trace was set, so a non-empty verifier makes the
                    // PKCE trace win.
                    if (codeVerifier != null && codeVerifier.length() != 0) {
                        body.put("code_verifier", this.authParams != null ? this.authParams.codeVerifier : null);
                        request.traceType = LPTraceType.AUTHENTICATION_CODE_PKCE_FLOW;
                    }
                } else {
                    if (TextUtils.isEmpty(authKey)) {
                        sendErrorCallback(new Exception("getRequestBody: Failed to authenticate. No JWT nor authKey was provided"),
                                AuthFailureReason.AUTH_INVALID);
                        return null;
                    }
                    body.put("id_token", authKey);
                    if (stepUp) {
                        body.put("lp_jwt", getStoredJwt());
                        request.traceType = LPTraceType.AUTHENTICATION_STEP_UP_FLOW;
                    }
                }
            }
            return body;
        } catch (Exception e) {
            Logger4.error("AuthRequest", ErrorCode.ERR_0000013D,
                    new StringBuilder("getRequestBody: Failed to build request body for request of type: ")
                            .append(authType).append(". ").toString(), e);
            sendErrorCallback(new Exception("getRequestBody: Failed to build request body for request of type: "
                    .concat(String.valueOf(authType))), AuthFailureReason.CLIENT);
            return null;
        }
    }

    private final String generateIdpRequestUrl(LPAuthenticationType authType) {
        try {
            int index;
            if (authType == null) {
                index = -1;
            } else {
                index = WhenMappings.$SwitchMap$com$evdedex$infra$auth$LPAuthenticationType[authType.ordinal()];
            }
            String url;
            if (index != 1) {
                if (index != 2) {
                    url = String.format("https://%s/api/account/%s/%s?v=1.0",
                            Arrays.copyOf(new Object[]{host, accountId, "signup"}, 3));
                } else if (unAuthPending) {
                    url = String.format("https://%s/api/account/%s/anonymous/authorize",
                            Arrays.copyOf(new Object[]{host, accountId}, 2));
                } else {
                    url = String.format("https://%s/api/account/%s/app/%s/%s?v=3.0",
                            Arrays.copyOf(new Object[]{host, accountId, connectorId, "authenticate"}, 4));
                }
            } else if (!stepUp && appId == null) {
                url = String.format("https://%s/api/account/%s/app/default/%s?v=2.0",
                        Arrays.copyOf(new Object[]{host, accountId, "authenticate"}, 3));
            } else {
                url = String.format("https://%s/api/account/%s/app/%s/%s?v=3.0",
                        Arrays.copyOf(new Object[]{host, accountId, appId, "authenticate"}, 4));
            }
            return url;
        } catch (Exception e) {
            Logger4.error("AuthRequest", ErrorCode.ERR_0000013E, "generateIdpRequestUrl: Failed to generate IDP request URL. ", e);
            sendErrorCallback(new Exception("generateIdpRequestUrl: Failed to generate IDP request URL. ".concat(String.valueOf(e))),
                    AuthFailureReason.CLIENT);
            return null;
        }
    }

    /**
     * Ignores a null request and sends nothing once cancelled, so chained legs stop after
     * cancellation.
     */
    final void sendRequest(PostRequest request) {
        if (request != null && !cancelled) {
            request.setCertificatePins(certificatePins);
            String message = new StringBuilder("sendGeneralRequest: IDP request url : ").append(request.url).toString();
            Logger4.debug("AuthRequest", message, null);
            request.timeout = 30000;
            // The default headers are added after the caller-supplied certificate pins are set.
            addDefaultHeaders(request);
            HttpHandler.execute(request);
        }
    }

    /**
     * Every request identifies the SDK version, the Android API level and the device model;
     * applicationId is built from accountId through StringUtils.replace with a newline and an
     * empty string.
     */
    private final void addDefaultHeaders(PostRequest request) {
        request.addHeader("sdkVersion", sdkVersion);
        request.addHeader("platform", "Android");
        request.addHeader("platformVer", String.valueOf(Build.VERSION.SDK_INT));
        request.addHeader("device", Build.MODEL);
        request.addHeader("applicationId", StringUtils.replace(accountId, "\n", "", false));
    }

    /**
     * An explicit reason is kept. With a null reason one is derived: SSLPeerUnverifiedException
     * gives INVALID_CERTIFICATE, UnknownHostException gives CLIENT, HTTP 598 or 599 gives NETWORK,
     * HTTP 500 to 596 gives IDP_FAILURE, internalErrorCode 1012 gives TOKEN_EXPIRED, and anything
     * else gives UNKNOWN. Only an HttpException passes a status code on in AuthFailureInfo.
     */
    final void sendErrorCallback(Exception exception, AuthFailureReason reason) {
        Logger4.error("AuthRequest", ErrorCode.ERR_0000013F,
                new StringBuilder("sendErrorCallback: Sending error callback. (AuthFailureReason: ").append(reason)
                        .append(')').toString(), exception);
        try {
            Integer code;
            Integer internalErrorCode;
            if (exception instanceof HttpException) {
                code = ((HttpException) exception).getCode();
                internalErrorCode = parseInternalErrorCode((HttpException) exception);
            } else {
                code = null;
                internalErrorCode = null;
            }
            if (reason == null) {
                if (exception instanceof SSLPeerUnverifiedException) {
                    reason = AuthFailureReason.INVALID_CERTIFICATE;
                } else if (exception instanceof UnknownHostException) {
                    reason = AuthFailureReason.CLIENT;
                } else if (code != null && code.intValue() == 598 || code != null && code.intValue() == 599) {
                    reason = AuthFailureReason.NETWORK;
                } else {
                    boolean idpFailure = false;
                    if (code != null) {
                        // IntRange is inclusive at both ends. Example: 503 gives IDP_FAILURE, 401
                        // with internalErrorCode 1012 gives TOKEN_EXPIRED, and 404 without an
                        // internal code gives UNKNOWN.
                        IntRange range = new IntRange(500, 596);
                        int value = code.intValue();
                        idpFailure = range.getFirst() <= value && value <= range.getLast();
                    }
                    if (idpFailure) {
                        reason = AuthFailureReason.IDP_FAILURE;
                    } else if (internalErrorCode != null && internalErrorCode.intValue() == 1012) {
                        reason = AuthFailureReason.TOKEN_EXPIRED;
                    } else {
                        reason = AuthFailureReason.UNKNOWN;
                    }
                }
            }
            ConsumerEventListener listener = this.listener;
            if (listener != null) {
                listener.onEventReceived(new AuthFailureInfo(reason, exception, code));
            }
        } catch (Exception e) {
            Logger4.error("AuthRequest", ErrorCode.ERR_00000140, "sendErrorCallback: Failed to send error callback: ", e);
            ConsumerEventListener listener = this.listener;
            if (listener != null) {
                listener.onEventReceived(new AuthFailureInfo(AuthFailureReason.UNKNOWN, e, null));
            }
        }
    }

    /**
     * optString turns a numeric or string internalErrorCode into text, so either form of 1012
     * parses to 1012. A missing key yields an empty string whose parse fails, and a non-JSON or
     * null body fails too; each such case returns null.
     */
    static Integer parseInternalErrorCode(HttpException exception) {
        try {
            String body = exception.getBody();
            String internalErrorCode = new JSONObject(body).optString("internalErrorCode");
            return Integer.parseInt(internalErrorCode);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Sets both flags and sends UN_AUTH, so the first leg goes to anonymous/authorize and
     * AuthResponseListener carries the chain on to a fresh lp_token and a repeated AUTH request.
     * Without a connectorId it reports STEP_UP_FAILURE with the original exception instead.
     */
    final void refreshUnAuthToken(Exception exception) {
        String message = "Refresh Un Auth token because: ".concat(String.valueOf(exception));
        Logger4.warn("AuthRequest", message, null);
        CharSequence connectorId = this.connectorId;
        if (connectorId != null && connectorId.length() != 0) {
            refreshingUnAuth = true;
            unAuthPending = true;
            sendRequest(createRequest(LPAuthenticationType.UN_AUTH));
            return;
        }
        Logger4.warn("AuthRequest", "Missing UnAuth connectorId. Abort Step-up", null);
        sendErrorCallback(exception, AuthFailureReason.STEP_UP_FAILURE);
    }

    /**
     * Reads the value under the lp_token key for this account, defaulting to an empty string, and
     * passes it to the DB encryption service's decrypt because the version is fixed at VERSION_1.
     * Without preferences the read value is null.
     */
    private final String getStoredJwt() {
        AuthStorage storage = AuthStorage.Companion.getInstance(context);
        String accountId = this.accountId;
        EncryptionVersion version = EncryptionVersion.VERSION_1;
        SharedPreferences preferences = storage.preferences;
        String stored;
        if (preferences != null) {
            stored = preferences.getString(AuthStorage.buildKey("lp_token", accountId), "");
        } else {
            stored = null;
        }
        return version == EncryptionVersion.VERSION_1 ? Infra.instance.getDBEncryptionService().decrypt(stored) : stored;
    }

    /**
     * Stores the token encrypted under account_un_auth_token with apply, which updates the
     * preferences in memory at once and writes to disk asynchronously. A null token, or missing
     * preferences or editor, writes nothing. AuthResponseListener passes an empty string when the
     * user is reported expired.
     */
    public static final void storeUnAuthToken(AuthRequest authRequest, String token) {
        if (token != null) {
            AuthStorage storage = AuthStorage.Companion.getInstance(authRequest.context);
            String accountId = authRequest.accountId;
            SharedPreferences preferences = storage.preferences;
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    SharedPreferences.Editor updated = editor.putString(AuthStorage.buildKey("account_un_auth_token", accountId),
                            EncryptionVersion.VERSION_1 == EncryptionVersion.VERSION_1
                                    ? Infra.instance.getDBEncryptionService().encrypt(token) : token);
                    if (updated != null) {
                        updated.apply();
                    }
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {}

        public Companion(byte marker) {
            this();
        }
    }

    // Maps authentication types to the branch indices used above.
    public static final class WhenMappings {
        /**
         * Indexed by ordinal; ordinals not assigned below stay 0, which authenticate treats as an
         * unknown type.
         */
        public static final int[] $SwitchMap$com$evdedex$infra$auth$LPAuthenticationType;

        static {
            int[] mapping = new int[LPAuthenticationType.values().length];
            mapping[LPAuthenticationType.AUTH.ordinal()] = 1;
            mapping[LPAuthenticationType.UN_AUTH.ordinal()] = 2;
            mapping[LPAuthenticationType.SIGN_UP.ordinal()] = 3;
            $SwitchMap$com$evdedex$infra$auth$LPAuthenticationType = mapping;
        }
    }
}
