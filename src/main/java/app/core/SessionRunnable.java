package app.core;

/**
 * Syncs the web session of a domain (run when the banking screen pauses).
 */
public final class SessionRunnable implements Runnable {
    private final SessionViewModel viewModel;
    private final String domain;

    public SessionRunnable(SessionViewModel viewModel, String domain) {
        this.viewModel = viewModel;
        this.domain = domain;
    }

    @Override
    public void run() {
        viewModel.syncSession(domain);
    }
}
