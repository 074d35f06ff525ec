/*
 * Immutable value pairing a key with two flags, with value-based equality: two instances are equal
 * when the keys match by Preconditions.areEqual and both flags match.
 */
package app.core;

import java.security.Key;

public final class CryptoKey {
  public final Key key;
  public final boolean isKeysCreated;
  public final boolean isStrongBoxBacked;

  public CryptoKey(Key key, boolean isKeysCreated, boolean isStrongBoxBacked) {
    this.key = key;
    this.isKeysCreated = isKeysCreated;
    this.isStrongBoxBacked = isStrongBoxBacked;
  }

  @Override
  public final String toString() {
    return new StringBuilder("CryptoKey(key=").append(key).append(", isKeysCreated=").append(isKeysCreated)
        .append(", isStrongBoxBacked=").append(isStrongBoxBacked).append(')').toString();
  }

  @Override
  public final int hashCode() {
    Key key = this.key;
    // Combines the fields with multiplier 31, with a null key counting as 0; a null key with true
    // and false gives (0 * 31 + 1231) * 31 + 1237 = 39398.
    return ((key == null ? 0 : key.hashCode()) * 31 + Boolean.hashCode(isKeysCreated)) * 31
        + Boolean.hashCode(isStrongBoxBacked);
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof CryptoKey)) {
      return false;
    }
    CryptoKey cryptoKey = (CryptoKey) other;
    if (!Preconditions.areEqual(key, cryptoKey.key)) {
      return false;
    }
    if (isKeysCreated != cryptoKey.isKeysCreated) {
      return false;
    }
    return isStrongBoxBacked == cryptoKey.isStrongBoxBacked;
  }
}
