/*
 * Supplies a ConversationStateField update with state CLOSE as the field that
 * ConversationFieldRequest sends for the given brand and conversation.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/** Closes (resolves) the conversation. */
public final class ResolveConversationRequest extends ConversationFieldRequest {

    public ResolveConversationRequest(String brandId, String conversationId) {
        super(brandId, conversationId);
    }

    @Override
    protected JSONObject getField() throws JSONException {
        return new JSONObject().put("field", "ConversationStateField").put("conversationState", "CLOSE");
    }
}
