package app.core;

import com.dorrifen.banking.android.commons.uplift.network.model.Request;

/**
 * A request that carries a signature and can be turned into a network request.
 */
public abstract class TokenRequest{
    /** Signature set by TokenSigner. */
    public String token;

    /**
     * Converts this request into the standard "Request" model consumed by the HTTP classes.
     */
    public abstract Request toRequest();
}
