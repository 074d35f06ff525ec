// Stand-in for the AppDynamics-like monitoring agent. It keeps the settings it was started with
// and the user data it is given; it collects and sends nothing.
package app.core;

import java.util.HashMap;
import java.util.Map;

public final class MonitoringAgent {

    private static volatile AgentSettings settings;
    private static final Map<String, String> userData = new HashMap<>();

    private MonitoringAgent() {
    }

    public static void start(AgentSettings agentSettings) {
        if (agentSettings == null || agentSettings.appKey == null || agentSettings.appKey.isEmpty()) {
            throw new IllegalArgumentException("An app key is required to start the agent");
        }
        settings = agentSettings;
    }

    static boolean isStarted() {
        return settings != null;
    }

    static void setUserData(String key, String value) {
        synchronized (userData) {
            if (value == null) {
                userData.remove(key);
            } else {
                userData.put(key, value);
            }
        }
    }
}
