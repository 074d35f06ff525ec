package app.core;

import java.util.List;

/**
 * Result types of the verify apps calls
 */
public interface SafetyNetResults {

    /**
     * Receives one result object per call.
     */
    interface Callback2<TResult> {
        /**
         * @param result the result of the call.
         */
        void onResult(TResult result);
    }

    /**
     * Status for verifyApps
     */
    final class VerifyAppsResult extends ResultHolder<VerifyAppsStatus> {

        /**
         * Only meaningful when result.success is true; otherwise enabled stays false.
         */
        public final boolean isEnabled() {
            return result.enabled;
        }
    }

    /**
     * API call result
     */
    final class HarmfulAppsResult extends ResultHolder<HarmfulAppsStatus> {

        /**
         * Empty, not null, when the call failed or no apps were reported.
         */
        public final List<HarmfulApp> getHarmfulApps() {
            return result.harmfulApps;
        }
    }
}
