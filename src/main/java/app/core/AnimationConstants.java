package app.core;

/**
 * Shared animation timings.
 */
public final class AnimationConstants {

    /** Length of a page-change animation, in milliseconds. */
    public static final long DURATION = 300L;

    private AnimationConstants() {
    }
}
