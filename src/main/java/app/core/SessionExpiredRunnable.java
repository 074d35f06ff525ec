package app.core;

import org.qualaro.bank.felix.activity.ConnectCategoriesActivity;

/** The chat's session expired: tells the customer on the Connect screen. */
public final class SessionExpiredRunnable implements Runnable {
    private final ConnectCategoriesActivity activity;

    public SessionExpiredRunnable(ConnectCategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConnectCategoriesActivity.showSessionExpiredDialog(activity);
    }
}
