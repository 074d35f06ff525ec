/*
 * Decrypts a card response through the crypto use case held by the injected UseCaseHolder and
 * turns the outcome into an ApiResult. The input must be a Params wrapper. A non-null decrypted
 * value gives a SUCCESS result carrying it, and a null one gives an ERROR result with an empty
 * Failure. A CryptoException thrown by decryption reaches the caller.
 */
package app.core;

import com.dorrifen.banking.android.cryptolib.exception.CryptoException;
import com.dorrifen.banking.uplift.handlers.Status;

/**
 * Decrypts a card response and wraps the outcome in an ApiResult.
 */
public final class CardResponseFunction<T, I> extends UseCaseBase {
    private final UseCaseHolder service;

    @InjectConstructor
    public CardResponseFunction(UseCaseHolder service) {
        super();
        Preconditions.checkNotNull(service, "");
        this.service = service;
    }

    @Override
    public final Object apply(Object input) throws CryptoException {
        // Any input other than Params fails here with a ClassCastException.
        Params params = (Params) input;
        UseCaseHolder service = this.service;
        Object cardResponse = params.cardResponse;
        Object decrypted = service.useCase.decrypt(cardResponse);
        ApiResult result;
        if (decrypted != null) {
            result = new ApiResult<>(Status.SUCCESS, decrypted, null);
        } else {
            // The Failure carries no details, so callers can only tell that decryption produced
            // nothing.
            ApiError error = (ApiError) new ApiError.Failure(null, null);
            result = new ApiResult<>(Status.ERROR, null, error);
        }
        return result;
    }

    public static final class Params<I> {
        /**
         * May be null, in which case hashCode returns 0.
         */
        final I cardResponse;

        public Params(I cardResponse) {
            this.cardResponse = cardResponse;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Params(cardResponse=");
            sb.append(cardResponse);
            sb.append(')');
            return sb.toString();
        }

        @Override
        public final int hashCode() {
            I value = cardResponse;
            return value != null ? value.hashCode() : 0;
        }

        @Override
        public final boolean equals(Object another) {
            if (this == another) {
                return true;
            }
            if (!(another instanceof Params)) {
                return false;
            }
            Params otherParam = (Params) another;
            if (!Preconditions.equal(cardResponse, otherParam.cardResponse)) {
                return false;
            }
            return true;
        }
    }
}
