// Stand-in for org.stggroup.reporter.SimplifiedLogoffReason from the STG reporting library, which
// no Maven registry serves: only the reasons the app passes.
package org.stggroup.reporter;

/**
 * Why the user was logged off, as reported with the logoff.
 */
public enum SimplifiedLogoffReason {
    NOTIFICATION_SETUP_DEVICE_LOCK_ERROR,
    CHANGE_ENVIRIONMENT
}
