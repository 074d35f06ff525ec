package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The message list's states of its messages, by event id (filled when a row is shown). */
public final class MessageStore {
    public final Map<String, MessageState> items = new ConcurrentHashMap<>();
}
