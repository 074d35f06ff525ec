package app.core;

import com.evdedex.infra.otel.LPTraceType;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the traces of one tracing run and hands each finished one to the exporters. A trace made
 * while currentTrace is set is its child (same trace id, its span as parent); any other starts a
 * trace id of its own. A trace stays in traces, by span id, until its listener hears how the
 * request ended; it is then exported once, with a "status" attribute (success or failure).
 */
public final class Tracer {
    private static final SecureRandom RANDOM = new SecureRandom();

    public List<SpanExporter> exporters;
    public Trace currentTrace;
    /** The open traces, by span id. */
    public final Map<String, Trace> traces = new ConcurrentHashMap<>();

    public Tracer(List<? extends SpanExporter> exporters) {
        this.exporters = exporters == null ? Collections.emptyList() : new ArrayList<>(exporters);
    }

    public Trace newTrace(LPTraceType type, List<OtlpAttribute> attributes) {
        Trace parent = currentTrace;
        String traceId = parent != null ? parent.traceId : randomHex(16);
        String spanId = randomHex(8);
        Trace[] made = new Trace[1];
        RequestListener listener = new RequestListener() {
            @Override
            public void onSuccess(String id) {
                end(made[0], "success");
            }

            @Override
            public void onFailure(String id) {
                end(made[0], "failure");
            }
        };
        made[0] = new Trace(type.name(), System.currentTimeMillis() * 1_000_000L, traceId, spanId,
                parent != null ? parent.spanId : null, attributes, listener);
        traces.put(spanId, made[0]);
        return made[0];
    }

    private void end(Trace trace, String status) {
        if (traces.remove(trace.spanId) == null) {
            return;
        }
        trace.endTimeNanos = System.currentTimeMillis() * 1_000_000L;
        trace.attributes.add(new OtlpAttribute("status", new AttributeValue.StringValue(status)));
        List<OtlpSpan> spans = Collections.singletonList(new OtlpSpan(trace.name, trace.startTimeNanos, trace.kind,
                trace.spanId, trace.traceId, trace.endTimeNanos, trace.parentSpanId, trace.attributes));
        for (SpanExporter exporter : exporters) {
            exporter.exportSpans(spans);
        }
    }

    private static String randomHex(int bytes) {
        byte[] id = new byte[bytes];
        RANDOM.nextBytes(id);
        StringBuilder hex = new StringBuilder();
        for (byte b : id) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
