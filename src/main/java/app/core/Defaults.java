/*
 * Exposes one shared, stateless DefaultsTag instance, created through its public byte constructor.
 */
package app.core;

public final class Defaults {
  public static final DefaultsTag defaults = new DefaultsTag((byte) 0);

  public static final class DefaultsTag {
    private DefaultsTag() {
    }

    public DefaultsTag(byte marker) {
      this();
    }
  }
}
