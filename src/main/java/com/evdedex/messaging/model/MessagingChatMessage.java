package com.evdedex.messaging.model;

import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.infra.utils.EncryptionVersion;

import app.core.ServerMessage;

/**
 * A chat message as the messages table keeps it: a dialog id, text, content type, event id,
 * originator id, server sequence, state, timestamp and type.
 */
public class MessagingChatMessage {

    public enum MessageType {
        CONSUMER,
        CONSUMER_MASKED,
        CONSUMER_URL,
        CONSUMER_URL_MASKED,
        CONSUMER_FORM,
        CONSUMER_DOCUMENT,
        AGENT,
        AGENT_URL,
        AGENT_MARKDOWN_HYPERLINK,
        AGENT_STRUCTURED_CONTENT,
        AGENT_QUICK_REPLIES,
        AGENT_FORM,
        BRAND,
        SYSTEM_MASKED,
        CONTROLLER_SYSTEM,
        COBROWSE,
        DATE_HEADER,
        LOADING,
        UNREAD_INDICATOR;

        public static boolean isConsumer(MessageType type) {
            return type != null && type.name().startsWith("CONSUMER");
        }

        public static boolean isAgent(MessageType type) {
            return type != null && type.name().startsWith("AGENT");
        }

        /**
         * A form invitation is an agent form, structured content its own kind, anything else a
         * plain agent message.
         */
        public static MessageType getMessageContentTypeForAgent(ServerMessage message, ContentType contentType) {
            BasePublishMessage publishMessage = message.event == null ? null : message.event.message;
            if (publishMessage != null && publishMessage.getType() == BasePublishMessage.PublishMessageType.FORM_INVITATION) {
                return AGENT_FORM;
            }
            if (contentType == ContentType.text_structured_content) {
                return AGENT_STRUCTURED_CONTENT;
            }
            return AGENT;
        }

        /**
         * The consumer's form submission is a consumer form, a file a document, anything else a
         * plain consumer message.
         */
        public static MessageType getMessageContentTypeForConsumer(ServerMessage message, ContentType contentType) {
            BasePublishMessage publishMessage = message.event == null ? null : message.event.message;
            if (publishMessage != null && publishMessage.getType() == BasePublishMessage.PublishMessageType.FORM_SUBMISSION) {
                return CONSUMER_FORM;
            }
            if (publishMessage != null && publishMessage.getType() == BasePublishMessage.PublishMessageType.FILE) {
                return CONSUMER_DOCUMENT;
            }
            return CONSUMER;
        }
    }

    /**
     * Stored as the status column's ordinal: a row's status only moves to a later constant, so
     * the order is the order of delivery.
     */
    public enum MessageState {
        OFFLINE,
        QUEUED,
        PENDING,
        ERROR,
        SENT,
        RECEIVED,
        READ,
        SUBMITTED
    }

    public String dialogId;
    public String text;
    public String contentType;
    public String eventId;
    public String originatorId;
    public int serverSequence;
    public MessageState state;
    public long timestamp;
    public MessageType type;

    public MessagingChatMessage(String originatorId, String text, long timestamp, String dialogId, String eventId,
            MessageType type, MessageState state, EncryptionVersion encryptionVersion) {
        this(originatorId, text, timestamp, dialogId, eventId, type, state, -1, ContentType.text_plain.getText(), encryptionVersion);
    }

    public MessagingChatMessage(String originatorId, String text, long timestamp, String dialogId, String eventId,
            MessageType type, MessageState state, int serverSequence, String contentType, EncryptionVersion encryptionVersion) {
        this.originatorId = originatorId;
        this.text = text;
        this.timestamp = timestamp;
        this.dialogId = dialogId;
        this.eventId = eventId;
        this.type = type;
        this.state = state;
        this.serverSequence = serverSequence;
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        return "MessagingChatMessage{eventId=" + eventId + ", dialogId=" + dialogId + ", sequence=" + serverSequence + ", type=" + type + ", state=" + state + ", time=" + timestamp + "}";
    }
}
