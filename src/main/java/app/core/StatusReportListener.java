package app.core;

/**
 * Listens for the outcome of a chat status report.
 */
public interface StatusReportListener {
}
