/*
 * Produces retry delays that grow geometrically, with optional random jitter, under a maximum
 * delay and an overall timeout. A caller builds it from a Builder, calls advance() before each
 * retry and then reads nextDelayMillis. A non-negative value is the wait in ms, and -1 means give
 * up. attempts counts advances that produced a delay and drops back to 0 when the sequence ends.
 * currentDelay carries the growing base from one call to the next.
 */
package app.core;

public final class ExponentialBackoff {
    public final int baseDelay;
    public int currentDelay;
    private double multiplier;

    private int maxDelay;
    private int timeout;

    private double jitterFactor;
    public long nextDelayMillis;
    public long startNanos;

    public int attempts;

    /**
     * The byte argument is ignored; it only selects this public entry to the private constructor.
     */
    public ExponentialBackoff(final Builder builder, final byte b) {
        this(builder);
    }

    private ExponentialBackoff(final Builder builder) {
        this.baseDelay = builder.initialDelay;
        this.jitterFactor = builder.jitterFactor;
        this.multiplier = builder.multiplier;
        this.maxDelay = builder.maxDelay;
        this.timeout = builder.timeout;
        this.attempts = 0;
        this.currentDelay = this.baseDelay;
        // The timeout clock starts at construction, not at the first advance().
        this.startNanos = System.nanoTime();
        this.attempts = 0;
        this.nextDelayMillis = 0L;
    }

    public final void advance() {
        // Elapsed nanoseconds are converted to ms. With the default 900000 ms timeout, the
        // sequence ends 15 minutes after construction however few attempts were made.
        if ((System.nanoTime() - this.startNanos) / 1000000L > this.timeout) {
            this.attempts = 0;
            this.nextDelayMillis = -1L;
            return;
        }
        final double jitterFactor = this.jitterFactor;
        final double random = Math.random();
        final int currentDelay = this.currentDelay;
        final double n = jitterFactor * currentDelay;
        // currentDelay is spread by ±jitterFactor and is already in ms. Example:
        // currentDelay 10 and jitterFactor 0.2 give int(8 + r*5), so 8 to 12 ms.
        this.nextDelayMillis = (int)(currentDelay - n + random * (currentDelay + n - (currentDelay - n) + 1.0));
        // A delay at or above maxDelay ends the sequence; it is not clamped. With jitterFactor 0,
        // this happens on the first advance after currentDelay has been pinned to maxDelay.
        if (this.nextDelayMillis >= this.maxDelay) {
            this.attempts = 0;
            this.nextDelayMillis = -1L;
            return;
        }
        ++this.attempts;
        final int currentDelay2 = this.currentDelay;
        // Pins currentDelay to maxDelay once another multiply would reach it. With defaults the
        // threshold is 60000 / 1.5 = 40000. The bases run 500, 750, 1125 and so on, truncated at
        // each step, and the first base at or above 40000 is replaced by 60000.
        if (currentDelay2 >= this.maxDelay / this.multiplier) {
            this.currentDelay = this.maxDelay;
            return;
        }
        // The product is truncated to int. For example, 1125 * 1.5 = 1687.5 becomes 1687.
        this.currentDelay = (int)(currentDelay2 * this.multiplier);
    }

    public static final class Builder {
        public      int     maxDelay;
        public      int     initialDelay;
        public      double  multiplier;
        public      int     timeout;
        double              jitterFactor;

        /**
         * Defaults: 500 ms first delay, no jitter, growth ×1.5, 60000 ms cap and a 900000 ms
         * overall timeout.
         */
        public Builder() {
            this.initialDelay = 500;
            this.jitterFactor = 0.0;
            this.multiplier = 1.5;
            this.maxDelay = 60000;
            this.timeout = 900000;
        }
    }
}
