/*
 * Contract for cipher work on keys held in a key store: creating and checking keys, building a
 * javax.crypto Cipher for a KeyHandle, encrypting and decrypting byte arrays, and running Block
 * callbacks over byte arrays together with a CipherState. Most operations take a
 * ResultContinuation over CipherState and return a plain Object. Device and hardware conditions
 * appear as the declared DeviceNotSecureException and NotInsideSecureHardwareException.
 */
package app.core;

import com.dorrifen.banking.android.cryptolib.exception.CryptoException;
import com.dorrifen.banking.android.cryptolib.exception.DeviceNotSecureException;
import com.dorrifen.banking.android.cryptolib.exception.NotInsideSecureHardwareException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface CryptoKeyProvider {
    /**
     * Here and in createCipher, currentKey and processCipher, the handle wraps the store's Key
     * type, which differs from the java.security.Key that generateKey passes to its callback.
     */
    Object cryptBytes(boolean encrypt, byte[] input, KeyHandle<com.dorrifen.banking.commons.store.Key> keyHandle, boolean requireAuth, boolean retry, ResultContinuation<? super CipherState> continuation) throws CryptoException, DeviceNotSecureException, NotInsideSecureHardwareException;

    Object encrypt(byte[] input, ResultContinuation<? super CipherState> continuation) throws Throwable;

    Object decryptBytes(byte[] input, ResultContinuation<? super CipherState> continuation) throws Throwable;

    Object encryptBytes(byte[] input, ResultContinuation<? super CipherState> continuation) throws Throwable;

    Object withPlainBytes(Block<? super byte[], CipherState> block, ResultContinuation<? super CipherState> continuation) throws DeviceNotSecureException;

    Object withSecureBytes(Block<? super byte[], CipherState> block, ResultContinuation<? super CipherState> continuation) throws Throwable;

    Object getState();

    Object withDeviceBytes(Block<? super byte[], CipherState> block, ResultContinuation<? super CipherState> continuation) throws DeviceNotSecureException;

    /**
     * deriveKey and decryptWithKey work on caller-supplied raw bytes and an algorithm name, with
     * no KeyHandle or continuation, so they return their result directly.
     */
    byte[] deriveKey(byte[] secret, byte[] salt, String algorithm);

    /**
     * Declares the checked exceptions of the standard key-spec and Cipher APIs, so a caller must
     * handle an unusable key, an unknown algorithm or bad padding.
     */
    byte[] decryptWithKey(byte[] data, byte[] keyBytes, String algorithm) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    Cipher createCipher(KeyHandle<com.dorrifen.banking.commons.store.Key> keyHandle) throws CryptoException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException;

    void reset() throws DeviceNotSecureException;

    void setEnabled(boolean enabled);

    boolean isInitialized();

    boolean isDeviceSecure();

    boolean isHardwareBacked();

    KeyHandle<com.dorrifen.banking.commons.store.Key> currentKey();

    /**
     * Unlike the other key operations, it hands its outcome to a Block for the new key rather than
     * to a ResultContinuation.
     */
    Object generateKey(String alias, boolean requireAuth, int timeout, boolean hardwareOnly, Block<? super Key, CipherState> onKey) throws CryptoException, NotInsideSecureHardwareException;

    byte[] getIv();

    boolean isKeyValid();

    void clearState();

    Object withKeyBytes(Block<? super byte[], CipherState> block, ResultContinuation<? super CipherState> continuation) throws DeviceNotSecureException;

    Object processCipher(boolean encrypt, KeyHandle<com.dorrifen.banking.commons.store.Key> keyHandle, Cipher cipher, Block<? super byte[], CipherState> block) throws DeviceNotSecureException;
}
