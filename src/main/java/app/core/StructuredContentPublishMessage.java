/*
 * Carries rich content, already serialized as JSON text, as a publish message of type
 * STRUCTURED_CONTENT.
 */
package app.core;

import com.evdedex.api.request.message.BasePublishMessage;

/**
 * Rich content: its JSON as text.
 */
public class StructuredContentPublishMessage extends BasePublishMessage {
    public final String content;

    public StructuredContentPublishMessage(String content) {
        this.content = content;
    }

    @Override
    public String getMessage() {
        // The text is sent as stored, without checking that it is JSON.
        return content;
    }

    @Override
    public PublishMessageType getType() {
        return PublishMessageType.STRUCTURED_CONTENT;
    }
}
