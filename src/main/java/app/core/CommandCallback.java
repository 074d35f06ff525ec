package app.core;

/** Hears that a command finished sending. */
public interface CommandCallback {
    void onComplete();
}
