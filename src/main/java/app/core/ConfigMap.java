package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * The map of {@link String} based configuration keys and values.
 */
public final class ConfigMap {

    /** The log tag. */
    private static final String logTag = "ConfigMap";

    /** The map values. */
    public Map<String, String> values;

    /**
     * Creates a new ConfigMap object.
     */
    public ConfigMap() {
        // Public and mutable; ConfigStore.load implementations fill it directly.
        values = new HashMap<String, String>();
    }

    /**
     * Return the correct integer value of a given key. If no key is defined, use the supplied default value.
     * 
     * @param key
     *          The key.
     * @param def
     *          The default value if the key does not exist.
     * @return The integer value.
     */
    public Integer getInteger(String key, Integer def) {
        Integer result = def;
        if (values.containsKey(key)) {
            try {
                // parseInt throws on null too, so a key mapped to null keeps the default. So does
                // a value like " 12" with a space.
                result = Integer.parseInt(values.get(key));
            }
            catch (NumberFormatException exception) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.debug(logTag, exception.getMessage());
            }
        }
        return result;
    }
}
