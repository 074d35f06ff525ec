/*
 * Handles the HTTP outcome of one AuthRequest leg according to the authentication type that leg
 * was built for. On success it parses the JSON response and either continues the chain, for the
 * first UN_AUTH leg or the UN_AUTH refresh before a step-up AUTH, or extracts consumer ids from
 * the token and reports a ConsumerInfo. On error it handles expired anonymous users and the
 * step-up token-expiry retry, and otherwise lets sendErrorCallback classify the exception. All
 * chaining goes through the parent's unAuthPending and refreshingUnAuth flags and its
 * createRequest and sendRequest.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evdedex.infra.Infra;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.model.types.AuthFailureReason;
import com.evdedex.infra.network.http.HttpException;
import com.evdedex.infra.utils.EncryptionVersion;

import org.json.JSONObject;

public final class AuthResponseListener implements ResponseCallback {
    private LPAuthenticationType authType;
    private AuthRequest parent;
    private PostRequest request;

    AuthResponseListener(LPAuthenticationType authType, AuthRequest parent, PostRequest request) {
        this.authType = authType;
        this.parent = parent;
        this.request = request;
    }

    @Override
    public final void onError(Throwable throwable) {
        Exception exception = (Exception) throwable;
        Logger4.debug("AuthRequest", new StringBuilder("Error: idp url = ").append(request.url).append(". Exception ").toString(),
                exception);
        // UN_AUTH failures always clear unAuthPending. A message containing 2001 while an
        // unauthenticated token is stored overwrites that token with an empty string and reports
        // USER_EXPIRED; other UN_AUTH failures reach the generic callback below.
        if (exception != null && authType == LPAuthenticationType.UN_AUTH) {
            parent.unAuthPending = false;
            String message = exception.getMessage();
            if (!TextUtils.isEmpty(message)) {
                if (StringUtils.contains(message, "2001", false)) {
                    AuthRequest authRequest = parent;
                    if (!TextUtils.isEmpty(AuthStorage.Companion.getInstance(authRequest.context).getUnAuthToken(authRequest.accountId))) {
                        AuthRequest.storeUnAuthToken(parent, "");
                        parent.sendErrorCallback(exception, AuthFailureReason.USER_EXPIRED);
                        return;
                    }
                }
            }
        } else if (exception != null && authType == LPAuthenticationType.AUTH && parent.stepUp) {
            if (parent.refreshingUnAuth) {
                String message = "Failed to refresh UnAuth token. Abort step up. ".concat(String.valueOf(exception));
                Logger4.warn("AuthRequest", message, null);
                parent.refreshingUnAuth = false;
            } else {
                boolean isHttpException = exception instanceof HttpException;
                Number code;
                if (isHttpException) {
                    code = ((HttpException) exception).getCode();
                } else {
                    code = null;
                }
                Number internalErrorCode;
                if (isHttpException) {
                    internalErrorCode = AuthRequest.parseInternalErrorCode((HttpException) exception);
                } else {
                    internalErrorCode = null;
                }
                if (code != null && code.intValue() == 401 && internalErrorCode != null && internalErrorCode.intValue() == 1012) {
                    parent.refreshUnAuthToken(exception);
                    return;
                }
            }
        }
        // A null reason lets sendErrorCallback derive it from the exception type, status code and
        // internal code.
        parent.sendErrorCallback(exception, null);
    }

    @Override
    public final void onSuccess(Object result) {
        String response = (String) result;
        String message = new StringBuilder("onSuccess ").append(Logger4.mask(response)).toString();
        Logger4.debug("AuthRequest", message, null);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                LPAuthenticationType authType = this.authType;
                int index;
                if (authType == null) {
                    index = -1;
                } else {
                    index = WhenMappings.$SwitchMap$com$evdedex$infra$auth$LPAuthenticationType[authType.ordinal()];
                }
                String token;
                if (index != 1) {
                    if (index != 2) {
                        token = json.getString("jwt");
                    } else {
                        token = json.getString("token");
                        // First UN_AUTH leg, reached by both a plain UN_AUTH authentication and a
                        // refresh. The anonymous token is stored and the same type is requested
                        // again; with unAuthPending now false, that request targets the connector
                        // endpoint.
                        if (parent.unAuthPending) {
                            parent.unAuthPending = false;
                            AuthRequest.storeUnAuthToken(parent, token);
                            AuthRequest authRequest = parent;
                            authRequest.sendRequest(authRequest.createRequest(this.authType));
                            return;
                        }
                        // Second leg of a refresh: the new token is stored encrypted under
                        // lp_token, where getStoredJwt reads it for lp_jwt, and then the step-up
                        // AUTH request is sent.
                        if (parent.refreshingUnAuth) {
                            parent.refreshingUnAuth = false;
                            AuthRequest authRequest = parent;
                            if (token != null) {
                                AuthStorage storage = AuthStorage.Companion.getInstance(authRequest.context);
                                String accountId = authRequest.accountId;
                                SharedPreferences preferences = storage.preferences;
                                if (preferences != null) {
                                    SharedPreferences.Editor editor = preferences.edit();
                                    if (editor != null) {
                                        SharedPreferences.Editor updated = editor.putString(AuthStorage.buildKey("lp_token", accountId),
                                                EncryptionVersion.VERSION_1 == EncryptionVersion.VERSION_1
                                                        ? Infra.instance.getDBEncryptionService().encrypt(token) : token);
                                        if (updated != null) {
                                            updated.apply();
                                        }
                                    }
                                }
                            }
                            AuthRequest next = parent;
                            next.sendRequest(next.createRequest(LPAuthenticationType.AUTH));
                            return;
                        }
                    }
                } else {
                    token = json.getString("token");
                }
                // Reached for AUTH, for the final UN_AUTH leg and for other types; a cancelled
                // request gets no success callback.
                AuthRequest authRequest = parent;
                if (!authRequest.cancelled) {
                    String consumerId = JwtParser.getConsumerId(token);
                    String originalConsumerId = JwtParser.getOriginalConsumerId(token);
                    String consumerMessage = new StringBuilder("handleSuccess: Extracted consumerId: ")
                            .append(Logger4.mask(consumerId)).toString();
                    Logger4.debug("AuthRequest", consumerMessage, null);
                    ConsumerEventListener listener = authRequest.listener;
                    if (listener != null) {
                        listener.onConversationStateChanged(new ConsumerInfo(authRequest.authParams, authRequest.accountId,
                                consumerId, originalConsumerId, token));
                    }
                }
                return;
            } catch (Exception e) {
                Logger4.error("AuthRequest", ErrorCode.ERR_0000013C, "getHttpPostRequest: Failed to parse response: ", e);
                parent.unAuthPending = false;
                parent.sendErrorCallback(new Exception("getHttpPostRequest: Failed to parse response"), AuthFailureReason.CLIENT);
                return;
            }
        }
    }

    // Maps authentication types to the branch indices used in onSuccess.
    public static final class WhenMappings {
        /**
         * Only AUTH and UN_AUTH are mapped, so SIGN_UP and other ordinals read 0 and take the jwt
         * branch in onSuccess.
         */
        public static final int[] $SwitchMap$com$evdedex$infra$auth$LPAuthenticationType;

        static {
            int[] mapping = new int[LPAuthenticationType.values().length];
            mapping[LPAuthenticationType.AUTH.ordinal()] = 1;
            mapping[LPAuthenticationType.UN_AUTH.ordinal()] = 2;
            $SwitchMap$com$evdedex$infra$auth$LPAuthenticationType = mapping;
        }
    }
}
