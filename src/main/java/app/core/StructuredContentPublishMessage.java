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
    public String b() {
        return content;
    }

    @Override
    public PublishMessageType d() {
        return PublishMessageType.STRUCTURED_CONTENT;
    }
}
