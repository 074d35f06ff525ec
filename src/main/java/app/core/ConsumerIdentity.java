/*
 * Value pair of consumer id and issuer, which the monitoring request body turns into identity
 * claims. The no-argument constructor sets both fields to empty strings.
 */
package app.core;

public final class ConsumerIdentity {
  /** Id of the consumer. */
  public final String consumerId;
  /** Issuer of the consumer id. */
  public final String issuer;

  public ConsumerIdentity() {
    this.consumerId = "";
    this.issuer = "";
  }

  public ConsumerIdentity(String mConsumerId, String mIssuer) {
    this.consumerId = mConsumerId;
    this.issuer = mIssuer;
  }

  @Override
  public String toString() {
    return "{" +
            "consumerId=" + consumerId +
            ", issuer=" + issuer +
            '}';
  }
}
