package app.core;

/**
 * The default ServiceKey implementation.
 */
public class DefaultService implements ServiceKey {
}
