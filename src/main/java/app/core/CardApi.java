package app.core;

import com.dorrifen.banking.android.commons.uplift.network.model.Request;

/**
 * An interface into the backend or remote api used to fetch tokens and card details.
 */
public interface CardApi<TOKEN, CARD_DETAILS> {
    /**
     * Fetches a token for the request.
     */
	public abstract ApiResult<TOKEN> fetchToken(Request request);
    
    /**
     * Fetches card details for the request.
     */
    public abstract ApiResult<CARD_DETAILS> fetchCardDetails(Request request);
}
