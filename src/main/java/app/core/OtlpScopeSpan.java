/*
 * Groups a list of spans under one scope. In the exported JSON it sits inside a resource span.
 */
package app.core;

import java.util.List;

public final class OtlpScopeSpan {
    private final OtlpScope scope;
    /**
     * The given list is kept as it is, so span order and any later changes to the list carry into
     * equality, hashing and output.
     */
    private final List<OtlpSpan> spans;

    public OtlpScopeSpan(OtlpScope scope, List<OtlpSpan> spans) {
        Preconditions.checkNotNullParameter(scope, "");
        Preconditions.checkNotNullParameter(spans, "");
        this.scope = scope;
        this.spans = spans;
    }

    @Override
    public final String toString() {
        return "OtlpScopeSpan(scope=" + this.scope + ", spans=" + this.spans + ')';
    }

    @Override
    public final int hashCode() {
        // Hashes the scope first and then the span list, with multiplier 31, matching the order of
        // the comparisons in equals.
        int result = this.scope.hashCode();
        result = result * 31 + this.spans.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OtlpScopeSpan)) {
            return false;
        } else {
            OtlpScopeSpan that = (OtlpScopeSpan)other;
            if (!Preconditions.areEqual(this.scope, that.scope)) {
                return false;
            } else if (!Preconditions.areEqual(this.spans, that.spans)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
