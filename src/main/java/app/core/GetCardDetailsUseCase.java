/*
 * Use case that takes a GetCardDetailsParam, checks its token request and returns whatever
 * holder.useCase.getCardDetails produces for that request, without wrapping it.
 */
package app.core;

public final class GetCardDetailsUseCase<T> extends UseCase {
  private final UseCaseHolder holder;

  @InjectConstructor
  public GetCardDetailsUseCase(UseCaseHolder holder) {
    Preconditions.checkParameter(holder, "");
    this.holder = holder;
  }

  @Override
  public final Object execute(Object param) {
    // The parameter must be a GetCardDetailsParam: any other object fails with ClassCastException,
    // and null fails with NullPointerException on the field read.
    GetCardDetailsParam cardParam = (GetCardDetailsParam) param;
    UserSession<?, ?, ?> session = cardParam.session;
    TokenRequest request = cardParam.request;
    Preconditions.checkParameter(request, "");
    return holder.useCase.getCardDetails(request);
  }

  /**
   * Value object whose equality and hashing cover both session and request.
   */
  public static final class GetCardDetailsParam {
    final UserSession<?, ?, ?> session;
    final TokenRequest request;

    public GetCardDetailsParam(UserSession<?, ?, ?> session, TokenRequest request) {
      Preconditions.checkParameter(session, "");
      Preconditions.checkParameter(request, "");
      this.session = session;
      this.request = request;
    }

    @Override
    public final String toString() {
      return new StringBuilder("GetCardDetailsParam(session=").append(session).append(", request=").append(request)
          .append(')').toString();
    }

    @Override
    public final int hashCode() {
      // Combines the two hashes with multiplier 31, so session hash 2 and request hash 5 give 2 *
      // 31 + 5 = 67.
      return session.hashCode() * 31 + request.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
      if (this == other) {
        return true;
      }
      if (!(other instanceof GetCardDetailsParam)) {
        return false;
      }
      GetCardDetailsParam param = (GetCardDetailsParam) other;
      if (!Preconditions.areEqual(session, param.session)) {
        return false;
      }
      if (!Preconditions.areEqual(request, param.request)) {
        return false;
      }
      return true;
    }
  }
}
