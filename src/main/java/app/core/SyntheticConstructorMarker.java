package app.core;

/**
 * Marks the synthetic constructors that companions are made with; never instantiated.
 */
public final class SyntheticConstructorMarker {
    private SyntheticConstructorMarker() {
    }
}
