package app.core;

import com.evdedex.messaging.SocketTaskType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes the brand's consumer to the changes of its conversations, open and closed
 * (cqm.SubscribeExConversations {brandId, consumerId, convState[]} -> {subscriptionId}); the
 * server then notifies them (cqm.ExConversationChangeNotification), the history first.
 */
public final class SubscribeConversationsTask extends ListenerTask {
    private final ConsumerState consumerState;

    public SubscribeConversationsTask(ConsumerState consumerState) {
        this.consumerState = consumerState;
    }

    @Override
    public void execute() {
        String brandId = consumerId;
        Account account = consumerState.accountsController.getAccount(brandId);
        RequestModel request = new RequestModel(consumerState.accountsController.getSocketUrl(brandId), "cqm.SubscribeExConversations") {
            @Override
            protected JSONObject getBody() throws JSONException {
                return new JSONObject().put("brandId", brandId).put("consumerId", account.consumerId)
                        .put("convState", new JSONArray().put("OPEN").put("CLOSE"));
            }

            @Override
            protected Object parse(JSONObject body) throws JSONException {
                return body.getString("subscriptionId");
            }
        };
        request.callbacks.add(new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                consumerState.sessionStore.subscribed(brandId, (String) result);
                listener.onTaskFinished();
            }

            @Override
            public void onFailure() {
                listener.onTaskFailed(SocketTaskType.SUBSCRIBE_CONVERSATIONS, new Exception("subscribing to the conversations of " + brandId + " failed"));
            }
        });
        SocketManager.getInstance().send(request);
    }
}
