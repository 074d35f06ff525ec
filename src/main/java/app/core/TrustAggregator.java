/*
 * Combines trust results into one flag that stays true only while every recognised result reports
 * TRUSTED; after one does not, it stays false for the life of the object.
 */
package app.core;

import com.dorrifen.banking.android.wbc.trust.TrustStatus;

public class TrustAggregator implements ResultListener {

    /**
     * Starts true, so an aggregator that receives no results reports trusted.
     */
    private boolean trusted = true;

    @Override
    public void onResult(Object trustResult) {
        // Anything that is not a TrustResult makes this cast throw ClassCastException.
        final TrustResult<?> result = ((TrustResult<?>) trustResult);

        checkTrust(result);
    }

    protected final boolean isTrusted() {
        return trusted;
    }

    /**
     * A result of none of the listed types leaves the flag unchanged. Example: TRUSTED, then
     * UNTRUSTED, then TRUSTED gives true, false, false.
     */
    public void checkTrust(TrustResult<?> trustResult) {
        if (trustResult instanceof DeviceTrustResult) {
            DeviceTrustResult deviceTrustResult = (DeviceTrustResult) trustResult;
            trusted = trusted && deviceTrustResult.status == TrustStatus.TRUSTED;

        } else if (trustResult instanceof RootTrustResult) {
            RootTrustResult rootTrustResult = (RootTrustResult) trustResult;
            trusted = trusted && rootTrustResult.status == TrustStatus.TRUSTED;

        } else if (trustResult instanceof CertificateTrustResult) {
            CertificateTrustResult certificateTrustResult = (CertificateTrustResult) trustResult;
            trusted = trusted && certificateTrustResult.status == TrustStatus.TRUSTED;

        } else if (trustResult instanceof AppTrustResult) {
            AppTrustResult appTrustResult = (AppTrustResult) trustResult;
            trusted = trusted && appTrustResult.status == TrustStatus.TRUSTED;

        } else if (trustResult instanceof TrustStatusResult) {
            TrustStatusResult trustStatusResult = (TrustStatusResult) trustResult;
            trusted = trusted && trustStatusResult.status == TrustStatus.TRUSTED;
        }
    }

    @Override
    public void onComplete() {}
}
