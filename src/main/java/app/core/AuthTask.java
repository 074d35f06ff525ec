package app.core;

import android.content.Context;

import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.messaging.LpError;
import com.evdedex.messaging.TaskType;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The connection's authentication step: the brand's AuthRequest at the idp host (for UN_AUTH with
 * the brand's first connector from le-connectors); the consumer's token and ids go on the
 * account. A failure is reported with its reason.
 */
public final class AuthTask extends SdkTask implements ConsumerEventListener {
    private final Context context;
    private final AccountsController accountsController;
    private final boolean stepUp;
    private final String appId;

    public AuthTask(Context context, AccountsController accountsController, boolean stepUp, String appId) {
        this.context = context;
        this.accountsController = accountsController;
        this.stepUp = stepUp;
        this.appId = appId;
    }

    @Override
    public void execute() {
        AuthParams authParams = accountsController.getAuthParams(accountId);
        if (authParams != null && authParams.authType == LPAuthenticationType.UN_AUTH) {
            new AccdnConnectorsRequest(accountsController.getDomain(accountId, "acCdnDomain"), accountId,
                    accountsController.getHosts(accountId), new ResponseCallback<String, Exception>() {
                @Override
                public void onSuccess(String connectors) {
                    String connectorId;
                    try {
                        connectorId = new JSONArray(connectors).getJSONObject(0).optString("id", null);
                    } catch (JSONException e) {
                        connectorId = null;
                    }
                    authenticate(authParams, connectorId);
                }

                @Override
                public void onError(Exception e) {
                    authenticate(authParams, null);
                }
            }).execute();
        } else {
            authenticate(authParams, null);
        }
    }

    private void authenticate(AuthParams authParams, String connectorId) {
        new AuthRequest(context, accountId, accountsController.getDomain(accountId, "idp"), authParams,
                VersionUtils.SDK_VERSION, accountsController.getHosts(accountId), connectorId, appId, stepUp, this)
                .authenticate();
    }

    @Override
    public void onConversationStateChanged(ConsumerInfo consumerInfo) {
        Account account = accountsController.getAccount(accountId);
        if (account != null) {
            account.token = consumerInfo.lpToken;
            account.consumerId = consumerInfo.consumerId;
            account.originalConsumerId = consumerInfo.originalConsumerId;
        }
        callback.onTaskSuccess();
    }

    @Override
    public void onEventReceived(AuthFailureInfo info) {
        callback.onTaskErrorWithReason(TaskType.IDP, LpError.IDP, info.failureReason, info.exception);
    }

    @Override
    public void onConversationUpdated(ConsumerInfo consumerInfo, ConsumerInfo consumerInfo2) {
    }

    @Override
    public String getTaskName() {
        return "AuthTask";
    }
}
