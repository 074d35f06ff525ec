package app.core;

/** Receives a link preview parse: onParsed(data, failed) with the result, onNoUrl() when nothing was started. */
public interface LinkCallback {
    void onParsed(LinkPreviewData linkPreviewData, boolean failed);

    void onNoUrl();
}
