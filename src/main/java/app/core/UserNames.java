package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The consumers' display names by brand, from their user profiles. */
public final class UserNames {
    private final Map<String, String> names = new ConcurrentHashMap<>();

    public String getName(String brandId) {
        return names.get(brandId);
    }

    public void setName(String brandId, String name) {
        names.put(brandId, name == null ? "" : name);
    }
}
