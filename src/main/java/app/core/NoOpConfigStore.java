package app.core;

/**
 * A configuration store that loads nothing and attaches no listeners.
 */
public final class NoOpConfigStore extends ConfigStore {

  /**
   * No-op implementation.
   */
  @Override public void attachListener(ConfigMap map, ConfigRemoteStatusListener listener) {
  }

  /**
   * No-op implementation.
   */
  @Override public void load(ConfigMap map) {
  }
}
