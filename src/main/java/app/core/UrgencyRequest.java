/*
 * Supplies the field part of a conversation update for ConversationFieldRequest, which is built
 * with the brand and conversation ids.
 */
package app.core;

import com.evdedex.api.response.types.TTRType;

import org.json.JSONException;
import org.json.JSONObject;

/** Marks the conversation urgent, or normal again. */
final class UrgencyRequest extends ConversationFieldRequest {
    private final TTRType ttrType;

    UrgencyRequest(String brandId, String conversationId, TTRType ttrType) {
        super(brandId, conversationId);
        this.ttrType = ttrType;
    }

    @Override
    protected JSONObject getField() throws JSONException {
        // For URGENT this yields {"field":"TTRField","ttrType":"URGENT"}; the enum constant's name
        // is sent as it is.
        return new JSONObject().put("field", "TTRField").put("ttrType", ttrType.name());
    }
}
