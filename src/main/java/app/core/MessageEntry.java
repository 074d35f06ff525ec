package app.core;

import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.MessagingChatMessage;

/**
 * A row of the message list: the stored message, the originator's avatar URL (null when no
 * profile is known) and the message's file (update), if it has one.
 */
public class MessageEntry {
    public final MessagingChatMessage record;
    public final String avatarUrl;
    public ChatItemUpdate update;

    public MessageEntry(MessagingChatMessage record, String avatarUrl, ChatItemUpdate update) {
        this.record = record;
        this.avatarUrl = avatarUrl;
        this.update = update;
    }

    public static MessageEntry createLoading(long timestamp, String text) {
        return listItem(MessagingChatMessage.MessageType.LOADING, timestamp, text);
    }

    public static MessageEntry createDateHeader(long timestamp, String text) {
        return listItem(MessagingChatMessage.MessageType.DATE_HEADER, timestamp, text);
    }

    private static MessageEntry listItem(MessagingChatMessage.MessageType type, long timestamp, String text) {
        return new MessageEntry(new MessagingChatMessage(null, text, timestamp, null, type.name() + "-" + timestamp, type,
                MessagingChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE), null, null);
    }

    /**
     * Orders entries by message time, earliest first.
     */
    public static int compareByTime(MessageEntry first, MessageEntry second) {
        return Long.compare(first.record.timestamp, second.record.timestamp);
    }
}
