/*
 * Runs one search request through the SocketManager and turns its reply into ConversationData
 * marked with the history source. execute builds the request with the time window in its body,
 * attaches a callback that forwards the parsed list or wraps a failure in an Exception, and then
 * sends it. The request's own parse step does the conversion, so the callback receives the
 * finished list.
 */
package app.core;

import com.evdedex.messaging.commands.tasks.FetchConversationManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the consumer's history for the brand's conversations that started in a time window
 * (cqm.SearchConversations {startFrom, startTo}, epoch ms, the end excluded -> {conversations[]},
 * each as a change's result); the callback gets them as ConversationData of the history source
 * (INCA), or the error.
 */
public final class ConversationFetchTask implements Task {
    private final ConsumerState consumerState;
    private final String brandId;
    private final long startFrom;
    private final long startTo;
    private final ResponseCallback<ArrayList<ConversationData>, Exception> callback;

    public ConversationFetchTask(ConsumerState consumerState, String brandId, long startFrom, long startTo,
            ResponseCallback<ArrayList<ConversationData>, Exception> callback) {
        this.consumerState = consumerState;
        this.brandId = brandId;
        this.startFrom = startFrom;
        this.startTo = startTo;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // The brand's socket URL is looked up each time execute runs, not when the task is built.
        RequestModel request = new RequestModel(consumerState.accountsController.getSocketUrl(brandId), "cqm.SearchConversations") {
            @Override
            protected JSONObject getBody() throws JSONException {
                return new JSONObject().put("startFrom", startFrom).put("startTo", startTo);
            }

            @Override
            protected Object parse(JSONObject body) {
                ArrayList<ConversationData> conversations = new ArrayList<>();
                JSONArray found = body.optJSONArray("conversations");
                // A reply without a conversations array gives an empty list rather than an error,
                // because a null found ends the loop at once.
                for (int i = 0; found != null && i < found.length(); i++) {
                    ChangeEvent.Result result = ChangeEvent.readResult(found.optJSONObject(i));
                    // The state comes from each result's parsed details, and every entry is tagged
                    // with this task's brandId.
                    ConversationData data = new ConversationData(result.conversationDetails.getState(), result, brandId);
                    // Replaces the UMS default that ConversationData sets.
                    data.dataSource = FetchConversationManager.DATA_SOURCE.INCA;
                    conversations.add(data);
                }
                return conversations;
            }
        };
        request.callbacks.add(new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // This cast holds because parse above always returns an ArrayList of
                // ConversationData.
                callback.onSuccess((ArrayList<ConversationData>) result);
            }

            @Override
            public void onFailure() {
                // The failure carries no detail, so the exception can name only the brand.
                callback.onError(new Exception("searching the conversations of " + brandId + " failed"));
            }
        });
        SocketManager.getInstance().send(request);
    }
}
