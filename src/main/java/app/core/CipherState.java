package app.core;

/**
 * The position (index) and last key value of a running string decode. Its shared INSTANCE (also
 * named HANDLED) stands for "no value": a step that completed.
 */
public final class CipherState {

    public static final CipherState INSTANCE = new CipherState();
    public static final CipherState HANDLED = INSTANCE;

    public int index;
    public char value;
}
