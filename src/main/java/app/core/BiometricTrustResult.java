/*
 * Holds one biometric trust check's status, which is UNKNOWN until assigned.
 */
package app.core;

import com.dorrifen.banking.android.wbc.trust.TrustStatus;

public final class BiometricTrustResult extends BaseTrustResult {
    public TrustStatus status = TrustStatus.UNKNOWN;
}
