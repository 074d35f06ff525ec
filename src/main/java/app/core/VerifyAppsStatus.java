package app.core;

/**
 * Status for verifyApps
 */
final class VerifyAppsStatus extends VerifyStatus {
    /**
     * Defaults to false and is set only from a successful SafetyNet response.
     */
    boolean enabled;
}
