package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * One brand's messaging account: its service domains from CSDS, how the consumer authenticates,
 * the consumer's token and ids from the IDP, the LPTag auto-messages switch and the minimum SDK
 * version the server asked for.
 */
public final class Account {
    public final String brandId;
    public final Csds csds = new Csds();
    public volatile AuthParams authParams;
    public volatile String token;
    public volatile String consumerId;
    public volatile String originalConsumerId;
    private volatile boolean autoMessages;
    private volatile String sdkVersion;

    public Account(String brandId) {
        this.brandId = brandId;
    }

    public void setFeature(boolean autoMessagesOn) {
        autoMessages = autoMessagesOn;
    }

    public boolean isAutoMessages() {
        return autoMessages;
    }

    public void setSdkVersion(String minVersion) {
        sdkVersion = minVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * The brand's service domains (service name -> host), also kept in the brand's Preferences2 under
     * the service's name, where the conversation screen (otelDomainConsumerSdk) and monitoring read them.
     */
    public final class Csds {
        private final Map<String, String> domains = new HashMap<>();

        /** Takes the new domains; true when a domain known before now has another value. */
        public synchronized boolean update(Map<String, String> fresh) {
            boolean changed = false;
            for (Map.Entry<String, String> entry : fresh.entrySet()) {
                String old = domains.put(entry.getKey(), entry.getValue());
                Preferences2.setString(entry.getKey(), brandId, entry.getValue());
                if (old != null && !old.equals(entry.getValue())) {
                    changed = true;
                }
            }
            return changed;
        }

        public synchronized String get(String service) {
            return domains.get(service);
        }
    }
}
