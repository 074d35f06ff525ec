package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The brands' sessions (by brand id) and their conversation subscriptions (brand id by
 * subscription id).
 */
public final class BrandSessions {
    public final ConsumerState controller;
    public final Map<String, BrandSession> sessions = new ConcurrentHashMap<>();
    /** The sessions under the name the file service uses. */
    public final Map<String, BrandSession> sessionsByBrand = sessions;
    public final Map<String, String> brandIds = new ConcurrentHashMap<>();

    public BrandSessions(ConsumerState controller) {
        this.controller = controller;
    }

    /** The brand subscribed under the id: its session now awaits the history. */
    public void subscribed(String brandId, String subscriptionId) {
        brandIds.put(subscriptionId, brandId);
        sessions.computeIfAbsent(brandId, BrandSession::new).historyPending = true;
    }

    /** Notes when the subscription's brand was last updated. */
    public void setLastUpdateTime(String subscriptionId, long time) {
        String brandId = subscriptionId == null ? null : brandIds.get(subscriptionId);
        BrandSession session = brandId == null ? null : sessions.get(brandId);
        if (session != null) {
            session.setLastUpdateTime(time);
        }
    }
}
