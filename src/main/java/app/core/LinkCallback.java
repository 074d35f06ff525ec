package app.core;

/** Receives a link preview parse: e(data, failed) with the result, e() when nothing was started. */
public interface LinkCallback {
    void e(LinkPreviewData linkPreviewData, boolean failed);

    void e();
}
