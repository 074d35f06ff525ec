package app.core;

/**
 * Why a call failed.
 */
public abstract class ApiError {

    private ApiError() {
    }

    /** The back end answered with an error, or the answer could not be used; code and message may be null. */
    public static final class Failure extends ApiError {
        private final String code;
        private final String message;

        public Failure(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "Failure(code=" + code + ", message=" + message + ')';
        }
    }
}
