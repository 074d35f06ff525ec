package app.core;

/**
 * Helper class for transporting config source across API boundaries
 *
 */
public final class ConfigHolder {

  /** The shared config source instance. */
  public static ConfigSource instance;

  public static ConfigSource config;

  public static ConfigSource INSTANCE;
}
