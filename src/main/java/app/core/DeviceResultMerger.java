/*
 * Ordered merger over TrustStatusResult values that carries a label set at construction. A newer
 * UNTRUSTED result replaces the current one, and any other newer status leaves the current one in
 * place.
 */
package app.core;

import com.dorrifen.banking.android.wbc.trust.TrustStatus;

public final class DeviceResultMerger implements ResultMerger {
    public String label;

    @Override
    public final boolean isOrdered() {
        return true;
    }

    @Override
    public final TrustResult merge(TrustResult result, TrustResult nextResult) {
        TrustStatusResult current = (TrustStatusResult) result;
        TrustStatusResult next = (TrustStatusResult) nextResult;
        if (current != null && next.status != TrustStatus.UNTRUSTED) {
            return current;
        }
        return next;
    }

    public DeviceResultMerger(String label) {
        this.label = label;
    }
}
