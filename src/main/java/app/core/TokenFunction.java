/*
 * Fetches a token by passing the request inside TokenParams to the fetchToken method of the crypto
 * use case held by the injected UseCaseHolder, and returns its ApiResult unchanged. TokenParams
 * bundles a session and a request, both required to be non-null, and provides value equality over
 * them.
 */
package app.core;

/**
 * Fetches a token through the crypto session for the given parameters.
 */
public final class TokenFunction<TOKEN> extends UseCaseBase {
    private final UseCaseHolder service;

    @InjectConstructor
    public TokenFunction(UseCaseHolder service) {
    	 super(); 
    	Preconditions.checkNotNull(service, "");
        this.service = service;
    }

    @Override
    public final Object apply(Object input) {
        // Any input other than TokenParams fails with a ClassCastException.
        TokenParams params = (TokenParams) input;
        UseCaseHolder service = this.service;
        Session<?, ?, ?> session = params.session;
        TokenRequest request = params.request;
        Preconditions.checkNotNull(request, "");
        // Exceptions from fetchToken are not caught here and reach the caller.
        return service.useCase.fetchToken(request);
    }

    /**
     * Parameters for a token fetch.
     */
    public static final class TokenParams {
        final Session<?, ?, ?> session;
        final TokenRequest request;

        /**
         * Both arguments are checked up front, which is why hashCode can call their hashCode
         * without null guards.
         */
        public TokenParams(Session<?, ?, ?> session, TokenRequest request) {
            Preconditions.checkNotNull(session, "");
            Preconditions.checkNotNull(request, "");
            this.session = session;
            this.request = request;
        }

        @Override
        public final String toString() {
            StringBuilder descriptionBuilder = new StringBuilder();
            descriptionBuilder.append("TokenParams(session=");
            descriptionBuilder.append(session);
            descriptionBuilder.append(", request=");
            descriptionBuilder.append(request);
            descriptionBuilder.append(')');
            return descriptionBuilder.toString();
        }

        @Override
        public final int hashCode() {
            // Example: a session hash of 2 and a request hash of 5 give 31*2+5 = 67.
            int result = session.hashCode();
            result = 31 * result + (request.hashCode());
            return result;
        }

        @Override
        public final boolean equals(Object another) {
            // Compares the session first, then the request; both must match for equality, which is
            // consistent with hashCode.
            if (this == another) {
                return true;
            }
            if (!(another instanceof TokenParams)) {
                return false;
            }
            TokenParams otherParam = (TokenParams) another;
            if (!Preconditions.equal(session, otherParam.session)) {
                return false;
            }
            if (!Preconditions.equal(request, otherParam.request)) {
                return false;
            }
            return true;
        }
    }
}
