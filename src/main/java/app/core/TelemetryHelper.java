package app.core;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/**
 * Helpers of the telemetry: the collector host and sample value of a trace domain, and the OTLP
 * payload of a batch of spans.
 */
public final class TelemetryHelper {
    public static final TelemetryHelper INSTANCE = new TelemetryHelper();
    /** The scope the spans are reported under. */
    static final OtlpScope SCOPE = new OtlpScope("android.mobile.traces", "5.22.0");

    private TelemetryHelper() {
    }

    /**
     * The host (with its port, if any) of a trace domain given as a host or a URL: "otel.example.net",
     * "otel.example.net:8443/x?sample=20" and "https://otel.example.net/x" give the host part; null gives "".
     */
    public String extractHost(String baseUrl) {
        if (baseUrl == null) {
            return "";
        }
        String host = baseUrl.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        for (int i = 0; i < host.length(); i++) {
            char c = host.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                return host.substring(0, i);
            }
        }
        return host;
    }

    /**
     * The share of sessions that send traces, 0 to 100: the domain's "sample" parameter; all
     * (100) when it has none, none (0) when it cannot be read.
     */
    public int sampleValue(String baseUrl) {
        if (baseUrl == null) {
            return 0;
        }
        String url = baseUrl.contains("://") ? baseUrl : "https://" + baseUrl;
        String sample = Uri.parse(url).getQueryParameter("sample");
        if (sample == null) {
            return 100;
        }
        try {
            return Math.max(0, Math.min(100, Integer.parseInt(sample.trim())));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The OTLP payload: the spans under the one scope, described by the resource. */
    public OtlpTraceSpan buildTraceSpan(OtlpResource resource, List<OtlpSpan> spans) {
        OtlpScopeSpan scopeSpan = new OtlpScopeSpan(SCOPE, spans);
        return new OtlpTraceSpan(Collections.singletonList(new OtlpResourceSpan(Collections.singletonList(scopeSpan), resource)));
    }
}
