package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The brands' messaging sessions, by brand id. */
public final class BrandSessions {
    public final Map<String, BrandSession> sessionsByBrand = new ConcurrentHashMap<>();
}
