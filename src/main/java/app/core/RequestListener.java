package app.core;

/** Told how the request behind a trace ended, by the trace's id. */
public interface RequestListener {
    void onSuccess(String traceId);

    void onFailure(String traceId);
}
