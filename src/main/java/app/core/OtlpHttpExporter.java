/*
 * Sends spans to one OTLP endpoint as JSON over HTTP POST. exportSpans wraps the spans together
 * with the fixed resource through TelemetryHelper. It then serializes the result with Gson into a
 * JSON tree and hands a POST request carrying that body to HttpHandler. The outcome of the request
 * only reaches ExportCallback's debug log. The endpoint and resource are set in the constructor
 * and are not changed afterwards.
 */
package app.core;

import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.infra.otel.LPTraceType;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.bind.JsonTreeWriter;

public final class OtlpHttpExporter implements SpanExporter {
    private String endpoint;
    private OtlpResource resource;

    static {
        // Creates a marker instance once when the class loads and then drops it.
        new ExporterMarker((byte) 0);
    }

    public OtlpHttpExporter(String endpoint, OtlpResource resource) {
        Preconditions.checkNotNullParameter(endpoint, "");
        Preconditions.checkNotNullParameter(resource, "");
        this.endpoint = endpoint;
        this.resource = resource;
    }

    @Override
    public final void exportSpans(List<OtlpSpan> otlpSpans) {
        Preconditions.checkNotNullParameter(otlpSpans, "");

        TelemetryHelper otel = TelemetryHelper.INSTANCE;
        OtlpTraceSpan traceSpan = otel.buildTraceSpan(this.resource, otlpSpans);
        Gson serializer = new Gson();

        Class spanClass = traceSpan.getClass();
        // Writing into a JsonTreeWriter yields a tree rather than text, so the code can check that
        // the top-level value is an object before using it.
        JsonTreeWriter writer = new JsonTreeWriter();
        serializer.toJson(traceSpan, spanClass, writer);
        JsonElement jsonElement = writer.get();
        // If the top-level value is anything other than an object, the export stops with
        // IllegalStateException before any request is built.
        if (!(jsonElement instanceof JsonObject)) {
            throw new IllegalStateException("Not a JSON Object: ".concat(String.valueOf(jsonElement)));
        }

        JsonObject body = (JsonObject) jsonElement;
        Logger4.debug("OtlpHttpExporter", "Otel export body: ".concat(String.valueOf(body)), (Throwable)null);
        // NOT_TRACKING is the trace type that TelemetryManager.sendTrace refuses to trace,
        // returning null for it.
        PostRequest postRequest = new PostRequest(this.endpoint, LPTraceType.NOT_TRACKING);
        postRequest.setBody(new JsonRequestBody2(body));
        postRequest.addHeader("Content-type", "application/json");
        postRequest.addHeader("Accept", "application/json");
        // A new callback is created for each export, and it only logs the result.
        postRequest.setCallback(new ExportCallback());
        Logger4.debug("OtlpHttpExporter", "Otel sendPostRequest: url : " + postRequest.url, (Throwable)null);
        postRequest.timeout = 30000;
        HttpHandler.execute((HttpRequest)postRequest);
    }

    public static final class ExporterMarker {
        private ExporterMarker() {
        }

        public ExporterMarker(byte b) {
            this();
        }
    }
}
