package app.core;

/**
 * The request interceptor every request passes.
 */
public final class DefaultInterceptor {
}
