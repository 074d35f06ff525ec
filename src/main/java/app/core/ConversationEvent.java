/*
 * Builds the ConversationEvent request that carries one conversation's rating to the account's
 * socket URL.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The consumer's satisfaction rating of a conversation (rating out of scale), sent on the brand's
 * socket.
 */
public final class ConversationEvent extends RequestModel {
    private final String conversationId;
    private final int rating;
    private final int scale;

    public ConversationEvent(AccountInfo account, String conversationId, int rating, int scale) {
        super(account.socketUrl, "ConversationEvent");
        this.conversationId = conversationId;
        this.rating = rating;
        this.scale = scale;
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        // For example, a rating of 4 on a scale of 5 gives {"conversationId": id, "rating": 4,
        // "scale": 5}.
        return new JSONObject().put("conversationId", conversationId).put("rating", rating).put("scale", scale);
    }

    @Override
    protected Object parse(JSONObject body) {
        // The reply body is handed back unchanged as the result.
        return body;
    }
}
