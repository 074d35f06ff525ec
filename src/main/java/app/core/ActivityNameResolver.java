package app.core;

/**
 * Turns an activity's class name into the screen name it is tracked under; an empty result means
 * the screen is not tracked.
 */
public interface ActivityNameResolver {

    String resolve(String className);
}
