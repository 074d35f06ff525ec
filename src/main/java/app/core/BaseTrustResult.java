package app.core;

import com.dorrifen.banking.android.wbc.trust.TrustStatus;

/**
 * A trust check result whose outcome is a TrustStatus.
 */
public abstract class BaseTrustResult extends TrustResult<TrustStatus> {
}
