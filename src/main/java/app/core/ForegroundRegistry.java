package app.core;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The brands and targets whose conversation screen is in the foreground, with the time each brand
 * came to the foreground.
 */
public final class ForegroundRegistry {
    private static final ForegroundRegistry INSTANCE = new ForegroundRegistry();

    public final Set<String> brandIds = new HashSet<>();
    public final Set<String> targetIds = new HashSet<>();
    public final Map<String, Long> timestamps = new ConcurrentHashMap<>();

    private ForegroundRegistry() {
    }

    public static ForegroundRegistry getInstance() {
        return INSTANCE;
    }

    /** The brand leaves the foreground. */
    public void removeBrand(String brandId) {
        if (brandId != null) {
            brandIds.remove(brandId);
            timestamps.remove(brandId);
        }
    }
}
