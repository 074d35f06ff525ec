package app.core;

/**
 * What a photo option of the profile screen does when it is picked.
 */
public interface PhotoAction {
    void run();
}
