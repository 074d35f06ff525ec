package app.core;

import com.evdedex.api.request.message.BasePublishMessage;

public class TextPublishMessage extends BasePublishMessage {
    public final String message;

    public TextPublishMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public PublishMessageType getType() {
        return PublishMessageType.TEXT;
    }
}
