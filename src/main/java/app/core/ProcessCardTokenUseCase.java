/*
 * Use case that stores the token data carried in Params through holder.useCase.store and reports
 * the outcome as a UseCaseResult. The status is SUCCESS when storing returns and ERROR when it
 * throws. Exceptions raised while storing are logged with the class tag and do not reach the
 * caller.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.uplift.handlers.Status;

public final class ProcessCardTokenUseCase<T, I> extends UseCase {
  private static final String tag;
  private final UseCaseHolder holder;

  static {
    new UseCaseTag((byte) 0);
    tag = "ProcessCardTokenUseCase";
  }

  @InjectConstructor
  public ProcessCardTokenUseCase(UseCaseHolder holder) {
    Preconditions.checkParameter(holder, "");
    this.holder = holder;
  }

  @Override
  @SuppressWarnings("unchecked")
  public final Object execute(Object param) {
    // The cast happens here, before the try in processToken, so a non-Params argument throws
    // ClassCastException instead of becoming an ERROR result.
    return processToken((Params<I>) param);
  }

  private Object processToken(Params<I> params) {
    UseCaseResult result;
    try {
      // A null params object throws inside the try and so yields an ERROR result.
      I tokenData = params.tokenData;
      holder.useCase.store(tokenData);
      UseCaseResult.Companion companion = UseCaseResult.Companion;
      result = new UseCaseResult<>(Status.SUCCESS, null, null);
    } catch (Exception exception) {
      if (LoggerHolder.logger == null) {
        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
      }
      LoggerHolder.logger.warn(tag, exception);
      UseCaseResult.Companion companion = UseCaseResult.Companion;
      result = new UseCaseResult<>(Status.ERROR, null, null);
    }
    return result;
  }

  public static final class UseCaseTag {
    private UseCaseTag() {
    }

    public UseCaseTag(byte marker) {
      this();
    }
  }

  public static final class Params<I> {
    final I tokenData;

    public Params(I tokenData) {
      this.tokenData = tokenData;
    }

    @Override
    public final String toString() {
      return new StringBuilder("Params(tokenData=").append(tokenData).append(')').toString();
    }

    @Override
    public final int hashCode() {
      I tokenData = this.tokenData;
      // A null token hashes to 0.
      return tokenData == null ? 0 : tokenData.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
      if (this == other) {
        return true;
      }
      if (!(other instanceof Params)) {
        return false;
      }
      Params<?> params = (Params<?>) other;
      if (!Preconditions.areEqual(tokenData, params.tokenData)) {
        return false;
      }
      return true;
    }
  }
}
