/*
 * Failure result holding an optional SBGError and an optional exception, with equality and hashing
 * over both fields.
 */
package app.core;

import com.dorrifen.banking.commons.model.SBGError;

public final class SsiFailure extends ServiceResult.Base {
    private final SBGError error;

    public final Exception exception;

    @Override
    public final String toString() {
        return "SSIFailure(error=" + this.error + ", exception=" + this.exception + ")";
    }

    public SsiFailure()
    {
    // Mask 0b0011 drops both values, so the no-argument failure has a null error and a null
    // exception.
    this(null,null,0b0011);
    }

    // Bits of mask: 1 drops the error, 2 drops the exception
    public SsiFailure(SBGError error, Exception exception, int mask)
    {
        // Example: mask 2 keeps the error and nulls the exception, while mask 0 keeps both.
        this(( mask & 0b0001) != 0 ? null : error ,  ( mask & 0b0010) != 0 ? null : exception);

    }

    private SsiFailure(SBGError error, Exception exception) {
        this.error = error;
        this.exception = exception;
    }

    @Override
    public final int hashCode() {
        // Null fields hash as 0, so a failure with both fields null hashes to 0.
        int result = this.error == null ? 0 : this.error.hashCode();
        return result * 31 + (this.exception != null ? this.exception.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof SsiFailure)) {
            return false;
        } else {
            SsiFailure other = (SsiFailure) obj;
            if (!Preconditions.areEqual(this.error, other.error)) {
                return false;
            } else {
                return Preconditions.areEqual(this.exception, other.exception);
            }

        }

    }
}
