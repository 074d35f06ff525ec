/*
 * Record of one trace in progress, with fixed ids, start time and attributes, and an end time
 * field that starts null and is not final.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Trace {
    public final String name;
    public final List<OtlpAttribute> attributes;
    public final String traceId;
    public final RequestListener resource;
    /**
     * This is the value findEarliestTrace compares to pick the oldest trace of a type.
     */
    final long startTimeNanos;
    final String spanId;
    Long endTimeNanos;
    final int kind;
    final String parentSpanId;


    public Trace(String name, long startTimeNanos, String traceId, String spanId, String parentSpanId, List<OtlpAttribute> attributes, RequestListener resource) {
        Preconditions.checkNotNullParameter(name, "");
        Preconditions.checkNotNullParameter(traceId, "");
        Preconditions.checkNotNullParameter(spanId, "");
        Preconditions.checkNotNullParameter(attributes, "");

        this.name = name;
        this.startTimeNanos = startTimeNanos;
        this.traceId = traceId;
        this.spanId = spanId;
        this.endTimeNanos = null;
        // Every trace built here gets kind 3, whatever the arguments are.
        this.kind = 3;
        this.parentSpanId = parentSpanId;
        this.resource = resource;
        Collection<OtlpAttribute> collection = attributes;
        Preconditions.checkNotNullParameter(collection, "");
        // Copies the attributes into a new ArrayList, so later changes to the caller's list do not
        // reach the trace.
        this.attributes = (List<OtlpAttribute>) new ArrayList(collection);

    }
}
