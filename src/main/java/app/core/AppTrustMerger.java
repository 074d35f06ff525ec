/*
 * Merges app trust results by keeping the earlier result unless the newer one is UNTRUSTED;
 * isOrdered returns false, unlike the config and device mergers.
 */
package app.core;

import com.dorrifen.banking.android.wbc.trust.TrustStatus;

public final class AppTrustMerger implements ResultMerger {
    @Override
    public final boolean isOrdered() {
        return false;
    }

    @Override
    public final TrustResult merge(TrustResult result, TrustResult nextResult) {
        AppTrustResult current = (AppTrustResult) result;
        AppTrustResult next = (AppTrustResult) nextResult;
        if (current != null && next.status != TrustStatus.UNTRUSTED) {
            return current;
        }
        return next;
    }
}
