package app.core;

import com.dorrifen.banking.android.cryptolib.exception.CryptoException;

import java.util.Map;

/**
 * Interface for managing an encryption session.
 */
public interface SessionCrypto<TOKEN, CARD_DETAILS> {
    
	/** Whether the session is ready for use. */
	public abstract boolean isReady();

    /** Creates a request from the given parameters. */
    public abstract TokenRequest createRequest(Map<Object, ?> paramMap);

    /** Creates a request for the given decision state. */
    public abstract TokenRequest createRequest(IdcDecisionState decision, Map<Object, ?> paramMap);

    /** Fetches a token for the request. */
    public abstract ApiResult<TOKEN> fetchToken(TokenRequest tokenRequest);

    /** Fetches card details for the request. */
    public abstract ApiResult<CARD_DETAILS> getCardDetails(TokenRequest tokenRequest);

    /** Sets the session id used for follow-up requests. */
    public abstract void setSessionId(String sessionId);

    /** Checks if the key corresponding to the keyName is present. */
    public abstract boolean hasKey(String keyName);
    
    /** Loads the key with the given name. */
    public abstract void loadKey(String keyName) throws CryptoException;
    
    /** Stores the given value. */
    public abstract <T> void store(T bytes) throws CryptoException;

    /** Decrypts the given value. */
    public abstract <T> T decrypt(T bytes) throws CryptoException;
    
    /** Encrypts the given bytes. */
    public abstract byte[] encrypt(byte[] bytes);

    /** Resets the internal state. */
    public abstract void reset();

    /** Clears the internal state. */
    public abstract void clear();
}
