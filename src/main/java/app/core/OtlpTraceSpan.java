/*
 * Top-level export document that holds the resource spans. Gson writes its field name as the root
 * JSON key.
 */
package app.core;

import java.util.List;

public final class OtlpTraceSpan {
    private final List<OtlpResourceSpan> resourceSpans;

    public OtlpTraceSpan(List<OtlpResourceSpan> resourceSpans) {
        Preconditions.checkNotNullParameter(resourceSpans, "");
        this.resourceSpans = resourceSpans;
    }

    @Override
    public final String toString() {
        return "OtlpTraceSpan(resourceSpans=" + this.resourceSpans + ')';
    }

    @Override
    public final int hashCode() {
        // Hash and equality both come from the list, so two traces match when they hold equal
        // resource spans in the same order.
        return this.resourceSpans.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OtlpTraceSpan)) {
            return false;
        } else {
            OtlpTraceSpan that = (OtlpTraceSpan)other;
            if (!Preconditions.areEqual(this.resourceSpans, that.resourceSpans)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
