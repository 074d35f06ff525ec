package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The handlers of NativeJSClient_refreshData messages, by the message's "type".
 */
public final class JsBridgeHandlerRegistry {
    private final Map<String, JsBridgeHandler> handlers = new ConcurrentHashMap<>();

    public void register(String type, JsBridgeHandler handler) {
        handlers.put(type, handler);
    }

    /** The handler of that type, or null when there is none. */
    public JsBridgeHandler getHandler(String type) {
        return type == null ? null : handlers.get(type);
    }
}
