package app.core;

/**
 * A proxy or repository of the back end's services, registered in CommonsRegistry by its type.
 */
public interface Service {
}
