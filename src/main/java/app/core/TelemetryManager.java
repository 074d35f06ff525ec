/*
 * Holds process-wide tracing state in static fields: the app and device resource, a default
 * tracer, the tracer of the latest startTrace, the tracer last chosen by sendTrace, and the
 * exporters given to new tracers. configureResource has to run before setEndpoint, because
 * setEndpoint only builds an exporter once a resource exists. Calling configureResource afterwards
 * replaces the default tracer and empties the exporter list again. setEndpoint also decides
 * sampling, and a sampled-out process loses both tracers. sendTrace and findEarliestTrace then
 * work on whichever tracer is current.
 */
package app.core;

import android.os.Build;

import com.evdedex.infra.otel.LPTelemetryAttributeKey;
import com.evdedex.infra.otel.LPTraceType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.random.Random;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class TelemetryManager {
    public static final TelemetryManager INSTANCE = new TelemetryManager();
    /**
     * Drawn once per process when the class loads. Kotlin's nextInt(from, until) excludes the
     * upper bound, so the value lies between 1 and 99.
     */
    private static final int sampleThreshold = Random.Default.nextInt(1, 100);
    private static OtlpResource resource;
    public static Tracer defaultTracer;
    public static Tracer currentTracer;
    /**
     * Tracer last picked by sendTrace. findEarliestTrace searches only this tracer, and startTrace
     * does not update it.
     */
    private static Tracer activeTracer;
    /**
     * Exporters given to each tracer that startTrace creates. The list stays empty until
     * setEndpoint attaches an OTLP exporter.
     */
    private static List<? extends SpanExporter> exporters;
    public static boolean enabled;

    private TelemetryManager() {
    }

    static {
        // Static initializers run in textual order, so both tracer fields are still null here and
        // activeTracer starts as null. Tracing starts enabled until setEndpoint samples.
        Tracer tracer = currentTracer;
        if (!(tracer != null)) {
            tracer = defaultTracer;
        }
        activeTracer = tracer;
        exporters = (List) EmptyList.INSTANCE;
        enabled = true;
    }

    public static void configureResource(String accountId) {
        Preconditions.checkNotNullParameter(accountId, "");
        // Builds eight resource attributes: fixed service and SDK descriptions, the OS type and
        // release, manufacturer and model joined by a comma, and the given account id.
        OtlpAttribute[] attributes = new OtlpAttribute[]{new OtlpAttribute(LPTelemetryAttributeKey.SERVICE_NAME.getValue(), new AttributeValue.StringValue("android.com.evdedex.lpmessagingsdk")), new OtlpAttribute(LPTelemetryAttributeKey.TELEMETRY_SDK_LANGUAGE.getValue(), new AttributeValue.StringValue("Kotlin")), new OtlpAttribute(LPTelemetryAttributeKey.TELEMETRY_SDK_NAME.getValue(), new AttributeValue.StringValue("android.mobile.traces")), new OtlpAttribute(LPTelemetryAttributeKey.OS_TYPE.getValue(), new AttributeValue.StringValue("Android")), new OtlpAttribute(LPTelemetryAttributeKey.OS_VERSION.getValue(), new AttributeValue.StringValue(Build.VERSION.RELEASE)), new OtlpAttribute(LPTelemetryAttributeKey.TELEMETRY_SDK_VERSION.getValue(), new AttributeValue.StringValue("5.22.0")), new OtlpAttribute(LPTelemetryAttributeKey.DEVICE_MODEL_IDENTIFIER.getValue(), new AttributeValue.StringValue(Build.MANUFACTURER + ',' + Build.MODEL)), new OtlpAttribute(LPTelemetryAttributeKey.LP_ACCOUNT_ID.getValue(), new AttributeValue.StringValue(accountId))};
        Preconditions.checkNotNullParameter(attributes, "");
        Preconditions.checkNotNullParameter(attributes, "");
        // Arrays.asList keeps the array's order, and OtlpResource equality and the JSON output
        // both follow that order.
        List<OtlpAttribute> list = Arrays.asList(attributes);
        Preconditions.checkNotNullExpressionValue(list, "");
        resource = new OtlpResource(list);
        // Replaces any earlier default tracer with one that has no exporters. Clearing exporters
        // means setEndpoint must run again before new tracers get an exporter.
        defaultTracer = new Tracer(null);
        exporters = (List) EmptyList.INSTANCE;
    }

    public static Trace startTrace(LPTraceType name) {
        Preconditions.checkNotNullParameter(name, "");
        // Uses the exporters list attached by the last setEndpoint call, or the empty list.
        Tracer tracer = new Tracer(exporters);
        // The new trace starts with no attributes. It becomes this tracer's current trace, and the
        // tracer becomes currentTracer, which sendTrace prefers over the default.
        Trace trace = tracer.newTrace(name, (List) EmptyList.INSTANCE);
        tracer.currentTrace = trace;
        currentTracer = tracer;
        return trace;
    }

    public static Trace sendTrace(LPTraceType name, List<OtlpAttribute> attributes) {
        Preconditions.checkNotNullParameter(name, "");
        Preconditions.checkNotNullParameter(attributes, "");
        // NOT_TRACKING never creates a trace and leaves activeTracer unchanged.
        if (name == LPTraceType.NOT_TRACKING) {
            return null;
        }
        Tracer tracer = currentTracer;
        if (tracer == null) {
            tracer = defaultTracer;
        }
        // Recorded even when null, so once tracing is switched off, findEarliestTrace returns
        // null.
        activeTracer = tracer;
        if (tracer != null) {
            return tracer.newTrace(name, attributes);
        }
        return null;
    }

    public static Trace findEarliestTrace(LPTraceType name) {
        Preconditions.checkNotNullParameter(name, "");
        Tracer tracer = activeTracer;
        if (tracer == null) {
            return null;
        }
        Preconditions.checkNotNullParameter(name, "");
        Iterable traces = tracer.traces.values();
        Sequence sequence = new IterableSequence(traces);
        Function1 filter = new TraceTypeFilter(name);
        Preconditions.checkNotNullParameter(sequence, "");
        Preconditions.checkNotNullParameter(filter, "");
        // Keeps only the traces that TraceTypeFilter(name) accepts, in the iteration order of the
        // tracer's map.
        Iterator iterator = SequencesKt.filter(sequence, filter).iterator();

        if (!iterator.hasNext()) {
            return null;
        }

        Trace earliest = (Trace) iterator.next();

        // Linear scan for the smallest startTimeNanos, where ties keep the trace seen first.
        // Example: start times 50, 20, 20 return the first trace with 20.
        while (iterator.hasNext()) {
            Trace current = (Trace) iterator.next();
            if (earliest.startTimeNanos > current.startTimeNanos) {
                earliest = current;
            }
        }

        return earliest;
    }

    public static void setEndpoint(String baseUrl) {
        String host = TelemetryHelper.INSTANCE.extractHost(baseUrl);
        // Tracing stays on only when the sample value reaches the random threshold
        enabled = TelemetryHelper.INSTANCE.sampleValue(baseUrl) >= sampleThreshold;
        // Example: a sample value of 40 stays enabled against a threshold of 25 and is disabled
        // against 60. When sampled out, both tracers and the exporter list are cleared, so
        // sendTrace returns null until startTrace or configureResource makes a new tracer.
        if (!enabled) {
            Tracer tracer = defaultTracer;
            if (tracer != null) {
                tracer = null;
            }
            defaultTracer = (Tracer) tracer;

            currentTracer = null;
            exporters = (List) EmptyList.INSTANCE;

        }

        // Check if enabled and host is not empty/null and NOT "empty.evdedex.net"
        if (enabled) {
            if (host.length() != 0) {
                // The one fixed host, compared ignoring case, gets no exporter but leaves tracing
                // enabled.
                if (!(host != null && host.equalsIgnoreCase("empty.evdedex.net"))) {
                    // Check if resource is initialized
                    if (resource == null) {
                        // Without configureResource no exporter is built, and any earlier
                        // exporters stay as they were.
                        return;
                    }

                    // Build endpoint URL
                    String endpoint = String.format("https://%s/v1/traces", new Object[]{host});
                    Preconditions.checkNotNullExpressionValue(endpoint, "");

                    // Get resource safely (throws if uninitialized)
                    OtlpResource resourceInstance = resource;
                    if (resourceInstance == null) {
                        Preconditions.throwUninitializedPropertyAccessException("");
                    }

                    // One exporter instance is shared by the static list and by both tracers, so
                    // all of them post to the same endpoint.
                    OtlpHttpExporter exporter = new OtlpHttpExporter(endpoint, resourceInstance);
                    exporters = (List) Collections.singletonList(exporter);

                    // Tracers created before this call receive the exporter as well, not only
                    // tracers created later by startTrace.
                    if (defaultTracer != null) {
                        Tracer defaultLocal = defaultTracer;
                        List<OtlpHttpExporter> singletonList = Collections.singletonList(exporter);
                        Preconditions.checkNotNullExpressionValue(singletonList, "");
                        Preconditions.checkNotNullParameter(singletonList, "");
                        defaultLocal.exporters = (List<SpanExporter>) (List<?>) singletonList;
                    }

                    if (currentTracer != null) {
                        Tracer currentLocal = currentTracer;
                        List<OtlpHttpExporter> exporterList = Collections.singletonList(exporter);
                        Preconditions.checkNotNullExpressionValue(exporterList, "");
                        Preconditions.checkNotNullParameter(exporterList, "");
                        currentLocal.exporters = (List<SpanExporter>) (List<?>) exporterList;
                    }


                }
            }
        }
    }
}
