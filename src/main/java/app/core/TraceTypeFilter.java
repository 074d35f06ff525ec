package app.core;

import com.evdedex.infra.otel.LPTraceType;

import kotlin.jvm.functions.Function1;

/** Keeps the traces of one type. */
public final class TraceTypeFilter implements Function1<Trace, Boolean> {
    private final LPTraceType type;

    public TraceTypeFilter(LPTraceType type) {
        this.type = type;
    }

    @Override
    public Boolean invoke(Trace trace) {
        return type.name().equals(trace.name);
    }
}
