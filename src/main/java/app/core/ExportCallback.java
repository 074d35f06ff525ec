/*
 * Response callback for OTLP export requests that only writes a debug log on success or on error,
 * and passes no throwable to the logger.
 */
package app.core;

public final class ExportCallback implements ResponseCallback {

  ExportCallback() {
  }

  @Override
  public final void onError(Throwable throwable) {
    Exception error = (Exception)throwable;
    Logger4.debug("OtlpHttpExporter", "onError", (Throwable)null);
  }

  @Override
  public final void onSuccess(Object response) {
    String body = (String)response;
    Logger4.debug("OtlpHttpExporter", "onSuccess", (Throwable)null);
  }


}
