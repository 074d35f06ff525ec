package app.core;

/** Told by the message list whether it shows its last row. */
public interface ScrollListener {
    void onScrollPositionChanged(boolean atBottom);

    /** For a list without a scroll-down indicator. */
    final class NoOp implements ScrollListener {
        @Override
        public void onScrollPositionChanged(boolean atBottom) {
        }
    }
}
