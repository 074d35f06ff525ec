package app.core;

/**
 * The base configuration store class.
 */
public abstract class ConfigStore implements ConfigSource {

  /** The config store. */
  private ConfigMap store;

  private long lastRefreshTime;

  /**
   * Creates a new ConfigStore object.
   */
  public ConfigStore() {
    lastRefreshTime = 0;
    store = new ConfigMap();
  }

  /**
   * Load the supplied config map.
   * 
   * @param map
   *          The map to load values into.
   */
  public abstract void load(ConfigMap map);

  /**
   * Attach a config remote status listener to the store.
   * @param map
   *          The data map.
   * @param listener
   *          The remote status listener.
   */
  public abstract void attachListener(ConfigMap map, ConfigRemoteStatusListener listener);

  @Override
  public final void refresh() {
    // Loads into the same map each time; whether old entries are cleared is up to load.
    load(store);
  }

  @Override
  public final void addListener(final ConfigRemoteStatusListener listener) {
    attachListener(store, listener);
  }

  @Override
  public final String getString(final String key) {
    final ConfigMap map = store;
    String result = null;
    // A key mapped to null returns null, just like a missing key.
    if(map.values.containsKey(key)) {
      result = map.values.get(key);
    }
    return result;
  }

  @Override
  public final String getStringOrDefault(final String key, final String value) {
    final ConfigMap map = store;
    String result = value;
    // Because containsKey is checked, a key mapped to null returns null rather than the default.
    if(map.values.containsKey(key)) {
      result = map.values.get(key);
    }
    return result;
  }

  @Override
  public final boolean getBoolean(final String key, final boolean value) {
    final ConfigMap map = store;
    Boolean result = value;
    String bool = map.values.get(key);
    // Only values equal to "true" or "false" replace the default. Anything else, including a
    // missing key, keeps it.
    if (StringUtils.equals(Boolean.TRUE.toString(), bool)) {
      result = Boolean.TRUE;
    }
    else if (StringUtils.equals(Boolean.FALSE.toString(), bool)) {
      result = Boolean.FALSE;
    }
    return result;
  }

  @Override
  public final int getInt(final String key, final int value) {
    final ConfigMap map = store;
    // A missing or unparsable value falls back to the default.
    Integer result = map.getInteger(key, value);
    return result.intValue();
  }
}
