/*
 * Trust result with a public status that stays UNKNOWN until a check sets TRUSTED or UNTRUSTED.
 */
package app.core;

import com.dorrifen.banking.android.wbc.trust.TrustStatus;

public final class TrustStatusResult extends BaseTrustResult {

	public TrustStatus status;

	public TrustStatusResult() {
		status = TrustStatus.UNKNOWN;
	}
}
