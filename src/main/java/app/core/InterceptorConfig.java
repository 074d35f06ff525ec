package app.core;

import java.util.Collections;
import java.util.List;

/**
 * The request interceptors the application sets up at start, and the config they read.
 */
public final class InterceptorConfig {
    private static List<Object> interceptors = Collections.emptyList();

    public final ConfigSource settings;

    public InterceptorConfig(ConfigSource settings) {
        this.settings = settings;
    }

    public static void setInterceptors(List<Object> interceptors) {
        InterceptorConfig.interceptors = interceptors;
    }
}
