/*
 * Pairs a list of scope spans with the resource that produced them, and forms the elements that
 * OtlpTraceSpan holds in its list.
 */
package app.core;

import java.util.List;

public final class OtlpResourceSpan {
    /**
     * Gson writes these field names as JSON keys, so renaming either field changes the exported
     * format.
     */
    private final List<OtlpScopeSpan> scopeSpans;
    private final OtlpResource resource;

    public OtlpResourceSpan(List<OtlpScopeSpan> scopeSpans, OtlpResource resource) {
        Preconditions.checkNotNullParameter(scopeSpans, "");
        Preconditions.checkNotNullParameter(resource, "");
        this.scopeSpans = scopeSpans;
        this.resource = resource;
    }

    @Override
    public final String toString() {
        return "OtlpResourceSpan(scopeSpans=" + this.scopeSpans + ", resource=" + this.resource + ')';
    }

    @Override
    public final int hashCode() {
        // Combines scopeSpans and then resource with multiplier 31, covering the same fields as
        // equals. Both lists compare element by element, in order.
        int result = this.scopeSpans.hashCode();
        result = result * 31 + this.resource.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OtlpResourceSpan)) {
            return false;
        } else {
            OtlpResourceSpan that = (OtlpResourceSpan)other;
            if (!Preconditions.areEqual(this.scopeSpans, that.scopeSpans)) {
                return false;
            } else if (!Preconditions.areEqual(this.resource, that.resource)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
