/*
 * Carries one SessionCrypto instance to the use cases that are constructed with it.
 */
package app.core;

public final class UseCaseHolder {
  public final SessionCrypto<?, ?> useCase;

  @InjectConstructor
  public UseCaseHolder(SessionCrypto<?, ?> useCase) {
    Preconditions.checkParameter(useCase, "");
    this.useCase = useCase;
  }
}
