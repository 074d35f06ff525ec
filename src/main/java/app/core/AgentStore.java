package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per brand: whether this connection already brought the assigned agent's details (done). */
public final class AgentStore {
    public final Map<String, State> states = new ConcurrentHashMap<>();

    public static final class State {
        public volatile boolean done;
    }

    /** A new connection of the brand starts with the agent not yet brought. */
    public void reset(String brandId) {
        states.put(brandId, new State());
    }
}
