// Stand-in for the Adobe Mobile SDK (com.adobe.marketing.mobile), which no Maven registry serves.
// It keeps the application, the registered extensions, the configuration and the lifecycle state
// in memory and sends nothing anywhere.
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class MobileCore {

    private static Application application;
    private static final Set<String> extensions = Collections.synchronizedSet(new LinkedHashSet<>());
    private static final Map<String, Object> configuration = new HashMap<>();
    private static boolean started;
    private static boolean lifecycleRunning;
    private static Map<String, String> lifecycleData;

    private MobileCore() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /** Registers an extension by name; as in the SDK, an application must be set first. */
    static void registerExtension(String name) throws InvalidInitException {
        if (application == null) {
            throw new InvalidInitException("Call MobileCore.setApplication before registering " + name);
        }
        extensions.add(name);
    }

    /** Starts the core with the registered extensions and calls back once it is ready. */
    public static void start(AdobeCallback callback) {
        synchronized (MobileCore.class) {
            started = true;
        }
        if (callback != null) {
            callback.call(null);
        }
    }

    /** Merges the given keys into the configuration. */
    public static void updateConfiguration(Map<String, ?> config) {
        if (config == null) {
            return;
        }
        synchronized (configuration) {
            configuration.putAll(config);
        }
    }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
        synchronized (MobileCore.class) {
            lifecycleRunning = true;
            lifecycleData = additionalContextData;
        }
    }

    public static void lifecyclePause() {
        synchronized (MobileCore.class) {
            lifecycleRunning = false;
        }
    }

    /** Analytics calls: the stand-in reports nothing. */
    public static void trackState(String state, Map<String, String> contextData) {
    }

    public static void trackAction(String action, Map<String, String> contextData) {
    }
}
