/*
 * Pairs a key with a monitoring params cache. Both are private and final and have no accessor, so
 * the class code only stores them.
 */
package app.core;

public final class ConfigRef {
    private final MonitoringParamsCache config;
    private final String key;
    public ConfigRef(String key, MonitoringParamsCache monitoringParamsCache) {
        this.key = key;
        this.config = monitoringParamsCache;
    }
    static {
        PrivateCtorMarker privateCtorMarker = new PrivateCtorMarker((byte) 0);
    }
    public static final class PrivateCtorMarker {
        private PrivateCtorMarker() {
        }

        public PrivateCtorMarker(byte b) {
            this();
        }
    }
}
