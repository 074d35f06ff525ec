// Stand-in for org.stggroup.reporter.SimplifiedLogonTracker from the STG reporting library, which
// no Maven registry serves: only the calls the app makes. The library times a logon as a
// transaction and reports it to STG; with no reporting back end here, ending one reports nothing.
package org.stggroup.reporter;

public final class SimplifiedLogonTracker {

    public static final SimplifiedLogonTracker INSTANCE = new SimplifiedLogonTracker();

    private SimplifiedLogonTracker() {
    }

    /** Ends the open logon transaction as abandoned. */
    public void cancelTransaction() {
    }

    /** Ends the open logon transaction as completed. */
    public void stopTransaction() {
    }
}
