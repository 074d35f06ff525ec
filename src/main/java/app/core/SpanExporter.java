/*
 * Contract for sending a batch of spans somewhere. The HTTP exporter is one implementation.
 */
package app.core;

import java.util.List;

public interface SpanExporter {
    void exportSpans(List<OtlpSpan> spans);
}
