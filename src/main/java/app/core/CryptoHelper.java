/*
 * Declares the cryptographic operations callers use: creating and loading keystore keys by alias
 * from a KeyGenParameterSpec, decoding and exporting keys, building and applying Ciphers, deriving
 * secret keys, generating key pairs, verifying signatures and wrapping keys. Some methods report
 * failure through CryptoException, createCipher through the JCE checked exceptions and hasAlias
 * through keystore-loading exceptions, while the rest declare none.
 */
package app.core;

import android.security.keystore.KeyGenParameterSpec;

import com.dorrifen.banking.android.cryptolib.exception.CryptoException;
import com.dorrifen.banking.commons.store.Key;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public interface CryptoHelper {

   /**
    * Unlike createKey, returns the key together with the isKeysCreated and isStrongBoxBacked flags
    * of CryptoKey.
    */
   CryptoKey createCryptoKey(String keyAlias, String encIV, KeyGenParameterSpec keyProperties);

   java.security.Key createKey(String keyAlias, String encIV, KeyGenParameterSpec keyProperties);

   PublicKey decodePublicKey(byte[] encodedData, byte[] paramsEncoded, String algorithm) throws CryptoException;

   byte[] decryptWithPrivate(PrivateKey unDecodedKey, byte[] cipherText, String algorithm);

   byte[] applyCipher(byte[] input, Cipher cipher) throws CryptoException;

   SecretKey deriveSecretKey(
      PrivateKey hostPublicKey,
      byte[] keyIn,
      byte[] encodedParams,
      String algorithm
   );

   byte[] encryptWith(String algorithm, java.security.Key key, byte[] input, AlgorithmParameterSpec algSpec);

   KeyPair generateKeyPair(AlgorithmParameterSpec algorithmParams, String algorithm) throws CryptoException;

   /**
    * Builds a Cipher for the given transformation, mode, key and parameters, which applyCipher
    * accepts to process input bytes.
    */
   Cipher createCipher(String transformation, int mode, java.security.Key key, AlgorithmParameterSpec spec)
         throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
         NoSuchPaddingException;

   java.security.Key getKey(String algorithm) throws CryptoException;

   boolean hasAlias(String keyAlias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException;

   java.security.Key loadKey(String keyAlias, String keyProperties);

   boolean removeKey(String keyAlias) throws CryptoException;

   byte[] exportKey(java.security.Key key, String algorithm);

   boolean verifySignature(PublicKey clientDidPublicKey, byte[] signature, byte[] data, String algorithm) throws CryptoException;

   /**
    * Key here is the imported store Key type, not java.security.Key, which is why the other
    * methods spell out the fully qualified name.
    */
   void wrapKey(byte[] keyToBeWrapped, Key keyToWrapWith) throws CryptoException;

   byte[] unwrapKey(Key storeKey);
}
