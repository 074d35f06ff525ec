/*
 * Immutable span record in the shape Gson serializes for export. It holds a name, start and end
 * times in Unix nanoseconds, a kind, span, trace and parent ids, and attributes. Equality and
 * hashing cover all eight fields.
 */
package app.core;

import java.util.List;

public final class OtlpSpan {
    private final String name;
    private final long startTimeUnixNano;
    private final int kind;
    private final String spanId;
    private final String traceId;
    /**
     * May be null. Gson leaves null fields out of the JSON by default, so a span with no end time
     * has no such key.
     */
    private final Long endTimeUnixNano;
    /**
     * May be null, and is then left out of the JSON in the same way as a missing end time.
     */
    private final String parentSpanId;
    private final List<OtlpAttribute> attributes;

    /**
     * endTimeUnixNano and parentSpanId are the only reference parameters left unchecked, so they
     * alone may be null.
     */
    public OtlpSpan(String name, long startTimeUnixNano, int kind, String spanId, String traceId, Long endTimeUnixNano, String parentSpanId, List<OtlpAttribute> attributes) {
        Preconditions.checkNotNullParameter(name, "");
        Preconditions.checkNotNullParameter(spanId, "");
        Preconditions.checkNotNullParameter(traceId, "");
        Preconditions.checkNotNullParameter(attributes, "");
        this.name = name;
        this.startTimeUnixNano = startTimeUnixNano;
        this.kind = kind;
        this.spanId = spanId;
        this.traceId = traceId;
        this.endTimeUnixNano = endTimeUnixNano;
        this.parentSpanId = parentSpanId;
        this.attributes = attributes;
    }

    @Override
    public final String toString() {
        return "OtlpSpan(name=" + this.name + ", startTimeUnixNano=" + this.startTimeUnixNano + ", kind=" + this.kind + ", spanId=" + this.spanId + ", traceId=" + this.traceId + ", endTimeUnixNano=" + this.endTimeUnixNano + ", parentSpanId=" + this.parentSpanId + ", attributes=" + this.attributes + ')';
    }

    @Override
    public final int hashCode() {
        int result = this.name.hashCode();
        // Long.hashCode folds the 64-bit start time into 32 bits by XORing its upper and lower
        // halves.
        result = result * 31 + Long.hashCode(this.startTimeUnixNano);
        result = result * 31 + Integer.hashCode(this.kind);
        result = result * 31 + this.spanId.hashCode();
        result = result * 31 + this.traceId.hashCode();
        // A null end time or parent adds 0 to the hash, matching equals, where two nulls compare
        // as equal.
        result = result * 31 + (this.endTimeUnixNano == null ? 0 : this.endTimeUnixNano.hashCode());
        result = result * 31 + (this.parentSpanId == null ? 0 : this.parentSpanId.hashCode());
        result = result * 31 + this.attributes.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof OtlpSpan)) {
            return false;
        } else {
            OtlpSpan that = (OtlpSpan)other;
            if (!Preconditions.areEqual(this.name, that.name)) {
                return false;
            } else if (this.startTimeUnixNano != that.startTimeUnixNano) {
                return false;
            } else if (this.kind != that.kind) {
                return false;
            } else if (!Preconditions.areEqual(this.spanId, that.spanId)) {
                return false;
            } else if (!Preconditions.areEqual(this.traceId, that.traceId)) {
                return false;
            } else if (!Preconditions.areEqual(this.endTimeUnixNano, that.endTimeUnixNano)) {
                return false;
            } else if (!Preconditions.areEqual(this.parentSpanId, that.parentSpanId)) {
                return false;
            } else if (!Preconditions.areEqual(this.attributes, that.attributes)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
