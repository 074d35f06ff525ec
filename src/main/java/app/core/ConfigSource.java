package app.core;

/**
 * The configuration entry source interface.
 */
public interface ConfigSource {

    /**
     * Refresh the current configuration entries.
     */
    @Deprecated
    void refresh();

    /**
     * Add a config remote status listener to be called on a status change.
     * 
     * @param listener
     *          The remote status listener.
     */
    void addListener(ConfigRemoteStatusListener listener);

    /**
     * Gets the string corresponding to the supplied key.
     * 
     * @param key
     *          The key.
     * @return The config value.
     */
    String getString(String key);

    /**
     * Gets the string corresponding to the supplied key with a default fallback.
     * 
     * @param key
     *          The key.
     * @param defaultValue
     *          The default value if no key exists.
     * @return The config value.
     */
    String getStringOrDefault(String key, String defaultValue);

    /**
     * Gets the boolean corresponding to the supplied key.
     * 
     * @param key
     *          The key.
     * @param defaultValue
     *          The default value if no key exists.
     * @return The config value.
     */
    boolean getBoolean(String key, boolean defaultValue);

    /**
     * Gets the integer corresponding to the supplied key.
     * 
     * @param key
     *          The key.
     * @param defaultValue
     *          The default value if no key exists.
     * @return The config value.
     */
    int getInt(String key, int defaultValue);
}
