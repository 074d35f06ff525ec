package app.core;

/**
 * The services the application's component provides; injected into BankApplication.
 */
public final class ServiceRegistry {
}
