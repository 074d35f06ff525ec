package app.core;

import com.dorrifen.banking.uplift.handlers.Status;

/**
 * A call's outcome: its status, the data of a success and the error of a failure.
 */
public class ApiResult<T> {
    private final Status status;
    private final T data;
    private final ApiError error;

    public ApiResult(Status status, T data, ApiError error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public final Status getStatus() {
        return status;
    }

    public final T getData() {
        return data;
    }

    public final ApiError getError() {
        return error;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(status=" + status + ", data=" + data + ", error=" + error + ')';
    }
}
