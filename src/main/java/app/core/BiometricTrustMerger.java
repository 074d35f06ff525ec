/*
 * Merges biometric trust results in order: an earlier result stands unless the next one reports
 * UNTRUSTED, which then replaces it.
 */
package app.core;

import com.dorrifen.banking.android.wbc.trust.TrustStatus;

public final class BiometricTrustMerger implements ResultMerger {
    @Override
    public final boolean isOrdered() {
        return true;
    }

    @Override
    public final TrustResult merge(TrustResult result, TrustResult nextResult) {
        BiometricTrustResult current = (BiometricTrustResult) result;
        BiometricTrustResult next = (BiometricTrustResult) nextResult;
        // With no earlier result, next is returned as it is.
        if (current != null && next.status != TrustStatus.UNTRUSTED) {
            return current;
        }
        return next;
    }
}
