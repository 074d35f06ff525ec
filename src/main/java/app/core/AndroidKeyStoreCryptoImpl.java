/*
 * Wraps the Android Keystore and standard JCA calls: it generates or reuses keystore keys with a
 * StrongBox-first fallback, signs and verifies, runs ECDH on secp384r1, rebuilds RSA public keys,
 * and seals byte arrays into preferences with AES-GCM. Each keystore access loads a fresh
 * AndroidKeyStore instance, so no key handle is cached between calls. State shared between calls
 * lives in two lazily filled static holders, a logger and a preferences store looked up from
 * CommonsRegistry, and in the KEY_DELETE_ENTRY_FAILED preference that hasAlias sets and
 * generateOrLoadKey clears. wrapKey and unwrapKey both go through createKey with the same alias
 * and spec, and exportKey reads the length-prefixed IV layout that wrapKey writes.
 */
package app.core;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.StrongBoxUnavailableException;
import android.util.Base64;

import com.dorrifen.banking.android.cryptolib.exception.CryptoException;
import com.dorrifen.banking.android.cryptolib.exception.KeyAliasNotAvailable;
import com.dorrifen.banking.android.cryptolib.param.CryptoPreferenceKey;
import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;

import org.conscrypt.Conscrypt;

public final class AndroidKeyStoreCryptoImpl implements CryptoHelper {
    /**
     * Set in the static initializer, so it is ready before any instance method logs; every warn
     * and info call in the class uses it as its tag.
     */
    private static final String logTag;

    /**
     * Holds no instance state; all methods work from fresh keystore instances and the static
     * holders, so every instance behaves the same.
     */
    @InjectConstructor
    public AndroidKeyStoreCryptoImpl() {
    }

    /**
     * Reads the entry under alias and reports whether the keystore says its key material lives in
     * secure hardware; the entry itself is left in place. A missing alias, an unreadable key or a
     * factory failure all end in the catch below, which logs and throws a CryptoException carrying
     * the original message and cause.
     */
    @Override
    public final boolean removeKey(String alias) throws CryptoException {
        KeyInfo keyInfo = null;
        Preconditions.checkNotNullParameter(alias, "");

        try {
            // AndroidKeyStore must be loaded with a null parameter before any lookup, and it takes
            // no stream or password.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!keyStore.containsAlias(alias)) {
                throw new CryptoException("alias Not found");
            } else {
                Key storedKey = keyStore.getKey(alias, null);
                // AES keys are symmetric, so their KeyInfo comes from a SecretKeyFactory; every
                // other algorithm is treated as a key pair's private key and goes through
                // KeyFactory. Both factories are requested from the AndroidKeyStore provider,
                // since only it can describe keys held in the keystore.
                if (Preconditions.checkEquals(storedKey != null ? storedKey.getAlgorithm() : null, "AES")) {
                    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(storedKey != null ? storedKey.getAlgorithm() : null, "AndroidKeyStore");
                    KeySpec secretKeySpec = secretKeyFactory.getKeySpec((SecretKey) (storedKey instanceof SecretKey ? storedKey : null), KeyInfo.class);
                    Preconditions.checkValueNotNull(secretKeySpec, "");
                    keyInfo = (KeyInfo) secretKeySpec;
                } else {
                    KeyFactory keyFactory = KeyFactory.getInstance(storedKey != null ? storedKey.getAlgorithm() : null, "AndroidKeyStore");
                    KeySpec keySpec = keyFactory.getKeySpec(storedKey, KeyInfo.class);
                    Preconditions.checkResult(keySpec, "");
                    keyInfo = (KeyInfo) keySpec;
                }

                return keyInfo.isInsideSecureHardware();
            }
        } catch (Exception e) {
            // The logger is looked up on first use and cached in the shared static holder; the
            // same check-then-set runs in each catch block of the class.
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(logTag, e);
            throw new CryptoException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Returns the secret or private key under alias through readKey. An absent alias or an entry
     * that holds only a certificate yields null rather than an exception; only keystore load or
     * read failures become a CryptoException.
     */
    @Override
    public final Key getKey(String alias) throws CryptoException {
        Preconditions.checkNotNullParameter(alias, "");

        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Preconditions.checkNotNull(keyStore);
            return readKey(alias, keyStore);
        } catch (Exception e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(logTag, e);
            throw new CryptoException(e);
        }
    }

    /**
     * Reuses the key under alias if present, otherwise generates one. Because privateKeyRequired
     * is true, the reuse path reads the stored key back, and the generate path returns the new AES
     * key or the new pair's private key.
     */
    @Override
    public final Key createKey(String alias, String algorithm, KeyGenParameterSpec spec) {
        Preconditions.checkNotNullParameter(alias, "");
        Preconditions.checkNotNullParameter(algorithm, "");
        Preconditions.checkNotNullParameter(spec, "");
        return generateOrLoadKey(alias, algorithm, spec, false, true).key;
    }

    /**
     * Same flow as createKey, but with privateKeyRequired false an existing entry is not read. The
     * returned CryptoKey therefore holds a null key when the alias already exists, and callers can
     * tell the two cases apart by its generated flag.
     */
    @Override
    public final CryptoKey createCryptoKey(String alias, String algorithm, KeyGenParameterSpec spec) {
        Preconditions.checkNotNullParameter(alias, "");
        Preconditions.checkNotNullParameter(algorithm, "");
        Preconditions.checkNotNullParameter(spec, "");
        return generateOrLoadKey(alias, algorithm, spec, false, false);
    }

    /**
     * This method tries the StrongBox spec first. allowNonStrongBox is false on every public
     * entry, so a spec that does not request StrongBox is rejected with a CryptoException. Only after
     * StrongBoxUnavailableException is the spec rebuilt without StrongBox and the loop run again
     * with the flag set. The last CryptoKey argument records whether the key came from a StrongBox
     * request, and the second records whether it was newly generated.
     */
    private CryptoKey generateOrLoadKey(String alias, String algorithm, KeyGenParameterSpec spec, boolean allowNonStrongBox, boolean privateKeyRequired) {
        try {
            while (true) {
                // This check sits outside the inner try, so the CryptoException it throws skips
                // the StrongBox retry and goes straight to the outer catch. After the retry
                // rebuilds the spec with StrongBox off, allowNonStrongBox is true and the check
                // passes.
                if (!spec.isStrongBoxBacked() && !allowNonStrongBox) {
                    throw new CryptoException("Strong box not backed for " + Build.VERSION.SDK_INT + " version");
                }

                CryptoKey key;
                try {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }
                    LoggerHolder.logger.info(logTag, "keyStore initialised");
                    // containsAlias tests the alias argument, while generation below stores the
                    // key under the spec's own keystore alias. The two must match for a later call
                    // to find and reuse the key.
                    if (keyStore.containsAlias(alias)) {
                        if (PreferencesHelper.preferences == null) {
                            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                        }
                        // An entry whose deletion failed earlier is regenerated instead of reused
                        if (!PreferencesHelper.preferences.getBoolean(CryptoPreferenceKey.KEY_DELETE_ENTRY_FAILED, false)) {
                            String message = "getHardwareBackedKey isPrivateKeyRequired " + privateKeyRequired;
                            if (LoggerHolder.logger == null) {
                                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                            }
                            LoggerHolder.logger.info(logTag, message);
                            // When the caller did not ask for the key, the returned CryptoKey
                            // holds null with generated false, and the keystore entry is not read.
                            Key localKey = null;
                            if (privateKeyRequired) {
                                Preconditions.checkNotNull(keyStore);
                                localKey = readKey(alias, keyStore);
                            }
                            // The third field is true only on the first pass, before any StrongBox
                            // fallback. After a fallback it is false even though this branch found
                            // an existing entry rather than generating one.
                            return new CryptoKey(localKey, false, !allowNonStrongBox);
                        }
                    }

                    if (PreferencesHelper.preferences == null) {
                        PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                    }
                    // The delete-failed flag is cleared before generation starts. If generation
                    // then fails, the flag stays cleared, and the next call reuses whatever entry
                    // remains under the alias.
                    PreferencesHelper.preferences.remove(CryptoPreferenceKey.KEY_DELETE_ENTRY_FAILED);
                    // Only the exact name "AES" takes the symmetric branch. Any other name, such
                    // as "EC" or "RSA", goes to KeyPairGenerator, and only the private half goes
                    // into the result; the public half stays reachable through the entry's
                    // certificate.
                    if (Preconditions.checkEquals(algorithm, "AES")) {
                        KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm, "AndroidKeyStore");
                        keyGenerator.init(spec);
                        Key builtKey = keyGenerator.generateKey();
                        key = new CryptoKey(builtKey, true, !allowNonStrongBox);
                    } else {
                        KeyPairGenerator localKeyPairGenerator = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore");
                        localKeyPairGenerator.initialize(spec);
                        KeyPair localKeyPair = localKeyPairGenerator.generateKeyPair();
                        Key localPrivateKey = localKeyPair.getPrivate();
                        key = new CryptoKey(localPrivateKey, true, !allowNonStrongBox);
                    }

                    return key;
                } catch (Exception e) {
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }
                    LoggerHolder.logger.warn(logTag, e);
                    // Only StrongBoxUnavailableException leads to a retry. Any other failure,
                    // including a missing keystore, is wrapped and leaves the loop through the
                    // outer catch.
                    if (!(e instanceof StrongBoxUnavailableException)) {
                        throw new CryptoException(e);
                    }

                    // No StrongBox on this device: copy the spec without StrongBox backing and retry
                    Preconditions.checkNotNullParameter(spec, "");
                    // Always FALSE, so the rebuilt spec below never requests StrongBox, whatever
                    // the original asked for.
                    Boolean strongBoxOverride = Boolean.FALSE;
                    String keystoreAlias = spec.getKeystoreAlias();
                    Preconditions.checkResult(keystoreAlias, "");
                    int purposes = spec.getPurposes();
                    // KeyGenParameterSpec has no setters, so each setting of the original is
                    // copied onto a fresh builder. Any setting not copied here takes the builder
                    // default in the fallback key.
                    KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keystoreAlias, purposes);
                    AlgorithmParameterSpec algorithmParameterSpec = spec.getAlgorithmParameterSpec();
                    if (algorithmParameterSpec != null) {
                        builder.setAlgorithmParameterSpec(algorithmParameterSpec);
                    }
                    builder.setAttestationChallenge(spec.getAttestationChallenge());
                    String[] blockModes = spec.getBlockModes();
                    builder.setBlockModes(Arrays.copyOf(blockModes, blockModes.length));
                    builder.setCertificateNotAfter(spec.getCertificateNotAfter());
                    builder.setCertificateNotBefore(spec.getCertificateNotBefore());
                    builder.setCertificateSerialNumber(spec.getCertificateSerialNumber());
                    builder.setCertificateSubject(spec.getCertificateSubject());
                    // getDigests throws IllegalStateException when no digests were set, so the
                    // copy happens only when isDigestsSpecified is true.
                    if (spec.isDigestsSpecified()) {
                        String[] digests = spec.getDigests();
                        builder.setDigests(Arrays.copyOf(digests, digests.length));
                    }
                    String[] encryptionPaddings = spec.getEncryptionPaddings();
                    builder.setEncryptionPaddings(Arrays.copyOf(encryptionPaddings, encryptionPaddings.length));
                    builder.setInvalidatedByBiometricEnrollment(spec.isInvalidatedByBiometricEnrollment());
                    builder.setKeySize(spec.getKeySize());
                    builder.setKeyValidityForConsumptionEnd(spec.getKeyValidityForConsumptionEnd());
                    builder.setKeyValidityForOriginationEnd(spec.getKeyValidityForOriginationEnd());
                    builder.setKeyValidityStart(spec.getKeyValidityStart());
                    builder.setRandomizedEncryptionRequired(spec.isRandomizedEncryptionRequired());
                    String[] signaturePaddings = spec.getSignaturePaddings();
                    builder.setSignaturePaddings(Arrays.copyOf(signaturePaddings, signaturePaddings.length));
                    builder.setIsStrongBoxBacked(strongBoxOverride != null ? strongBoxOverride.booleanValue() : spec.isStrongBoxBacked());
                    builder.setUnlockedDeviceRequired(spec.isUnlockedDeviceRequired());
                    builder.setUserConfirmationRequired(spec.isUserConfirmationRequired());
                    builder.setUserPresenceRequired(spec.isUserPresenceRequired());
                    builder.setUserAuthenticationRequired(spec.isUserAuthenticationRequired());
                    builder.setUserAuthenticationValidWhileOnBody(spec.isUserAuthenticationValidWhileOnBody());
                    builder.setUserAuthenticationValidityDurationSeconds(spec.getUserAuthenticationValidityDurationSeconds());
                    // The loop restarts with this spec. It no longer requests StrongBox and the
                    // flag is now true, so the check at the top of the loop passes on the second
                    // pass.
                    spec = builder.build();
                    Preconditions.checkResult(spec, "");
                    allowNonStrongBox = true;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions such as CryptoException leave this method without a
            // throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Reads the entry with no protection parameter, which AndroidKeyStore accepts. Returns the
     * secret key for a secret entry, the private key for a private-key entry, and null for an
     * absent alias or any other kind of entry, such as a trusted certificate.
     */
    private static Key readKey(String alias, KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
        Key localKey = null;
        KeyStore.Entry entry = keyStore.getEntry(alias, null);
        if (entry instanceof KeyStore.SecretKeyEntry) localKey = ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        else if (entry instanceof KeyStore.PrivateKeyEntry) localKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
        return localKey;
    }

    /**
     * Uses the highest-priority provider for algorithm rather than AndroidKeyStore, so the pair
     * exists only in memory and is never stored under an alias. With Conscrypt inserted first by
     * the static initializer, Conscrypt serves the request whenever it supports the algorithm.
     * Unlike most methods here, only the exception's message is carried over.
     */
    @Override
    public final KeyPair generateKeyPair(AlgorithmParameterSpec spec, String algorithm) throws CryptoException {
        Preconditions.checkNotNullParameter(spec, "");
        Preconditions.checkNotNullParameter(algorithm, "");

        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
            generator.initialize(spec);
            KeyPair keyPair = generator.generateKeyPair();
            Preconditions.checkResult(keyPair, "");
            return keyPair;
        } catch (Exception e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(logTag, e);
            throw new CryptoException(e.getMessage());
        }
    }

    /**
     * Computes a digital signature over data with privateKey using the named scheme, such as
     * "SHA256withECDSA", and returns the signature bytes. The method declares no checked
     * exceptions, so failures are logged and a CryptoException is thrown through rethrow.
     */
    @Override
    public final byte[] decryptWithPrivate(PrivateKey privateKey, byte[] data, String algorithmName) {
        try {
            Preconditions.checkNotNullParameter(privateKey, "");
            Preconditions.checkNotNullParameter(data, "");
            Preconditions.checkNotNullParameter(algorithmName, "");

            try {
                Signature signature = Signature.getInstance(algorithmName);
                signature.initSign(privateKey);
                signature.update(data);
                byte[] signed = signature.sign();
                Preconditions.checkResult(signed, "");
                return signed;
            } catch (Exception e) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(logTag, e);
                throw new CryptoException(e.getMessage(), e.getCause());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns false when the signature does not match data. A malformed signature encoding, a key
     * of the wrong type or an unknown algorithm name instead throws CryptoException.
     */
    @Override
    public final boolean verifySignature(PublicKey publicKey, byte[] signatureBytes, byte[] data, String algorithmName) throws CryptoException {
        Preconditions.checkNotNullParameter(publicKey, "");
        Preconditions.checkNotNullParameter(signatureBytes, "");
        Preconditions.checkNotNullParameter(data, "");
        Preconditions.checkNotNullParameter(algorithmName, "");

        boolean verified;
        try {
            Signature signature = Signature.getInstance(algorithmName);
            signature.initVerify(publicKey);
            signature.update(data);
            verified = signature.verify(signatureBytes);
        } catch (Exception e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(logTag, e);
            throw new CryptoException(e.getMessage(), e.getCause());
        }

        return verified;
    }

    /**
     * Rebuilds the server's public key from its raw affine coordinates on the fixed curve
     * secp384r1, runs ECDH with privateKey, and returns the shared secret as a key of
     * derivedKeyAlgorithm. The coordinates must name a point on that curve and privateKey must be
     * a key on the same curve, or generatePublic or the agreement fails with CryptoException.
     */
    @Override
    public final SecretKey deriveSecretKey(PrivateKey privateKey, byte[] serverPubKeyX, byte[] serverPubKeyY, String derivedKeyAlgorithm) {
        try {
            Preconditions.checkNotNullParameter(privateKey, "");
            Preconditions.checkNotNullParameter(serverPubKeyX, "");
            Preconditions.checkNotNullParameter(serverPubKeyY, "");
            Preconditions.checkNotNullParameter(derivedKeyAlgorithm, "");

            SecretKey secretKey;
            try {
                // Parsing the HexEncoding text in radix 16, rather than calling
                // BigInteger(byte[]), keeps the coordinate non-negative even when its first byte
                // is 0x80 or more.
                BigInteger bigIntX = new BigInteger(HexEncoding.encode(serverPubKeyX), 16);
                BigInteger bigIntY = new BigInteger(HexEncoding.encode(serverPubKeyY), 16);
                ECPoint point = new ECPoint(bigIntX, bigIntY);
                AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
                parameters.init(new ECGenParameterSpec("secp384r1"));
                ECParameterSpec parameterSpec = parameters.getParameterSpec(ECParameterSpec.class);
                ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(point, parameterSpec);
                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                ECPublicKey serverPublicKey = (ECPublicKey) keyFactory.generatePublic(publicKeySpec);
                KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
                keyAgreement.init(privateKey);
                // true marks this as the last phase, which two-party ECDH requires before
                // generateSecret.
                keyAgreement.doPhase(serverPublicKey, true);
                secretKey = keyAgreement.generateSecret(derivedKeyAlgorithm);
                Preconditions.checkResult(secretKey, "");
            } catch (Exception e) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(logTag, e);
                throw new CryptoException(e.getMessage(), e.getCause());
            }

            return secretKey;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the key through the default provider's KeyFactory, so algorithm has to name a factory
     * that accepts an RSAPublicKeySpec, such as RSA. Both arrays are read as two's-complement:
     * modulus bytes {0x80, 0x01} give -32767, while {0x00, 0x80, 0x01} give 32769. A leading zero
     * byte is therefore needed whenever the top bit is set.
     */
    @Override
    public final PublicKey decodePublicKey(byte[] modulus, byte[] exponent, String algorithm) throws CryptoException {
        Preconditions.checkNotNullParameter(modulus, "");
        Preconditions.checkNotNullParameter(exponent, "");
        Preconditions.checkNotNullParameter(algorithm, "");

        try {
            BigInteger bigIntModulus = new BigInteger(modulus);
            BigInteger bigIntExponent = new BigInteger(exponent);
            KeySpec keySpec = new RSAPublicKeySpec(bigIntModulus, bigIntExponent);
            KeyFactory generator = KeyFactory.getInstance(algorithm);
            PublicKey generatedPublicKey = generator.generatePublic(keySpec);
            Preconditions.checkResult(generatedPublicKey, "");
            return generatedPublicKey;
        } catch (Exception e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(logTag, e);
            throw new CryptoException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Encrypts data with the preference AES key in GCM mode and stores the result under storeKey
     * as Base64 text. The keystore chooses the IV, so the IV is saved next to the ciphertext.
     */
    @Override
    public final void wrapKey(byte[] data, com.dorrifen.banking.commons.store.Key storeKey) throws CryptoException {
        Preconditions.checkNotNullParameter(data, "");
        Preconditions.checkNotNullParameter(storeKey, "");

        try {
            // This loads or creates the StrongBox-requested AES key under "PreferenceAlias".
            // unwrapKey must use the same alias and spec to decrypt what is stored here.
            Key preferenceKey = createKey("PreferenceAlias", "AES", buildDefaultSpec());
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 1 is Cipher.ENCRYPT_MODE. No IV is passed, because the key's spec leaves
            // randomized encryption required, so the keystore makes a fresh IV on each call.
            cipher.init(1, preferenceKey);
            byte[] iv = cipher.getIV();
            // doFinal appends the 16-byte GCM tag. With 32 bytes of data and a 12-byte IV, the
            // ciphertext is 48 bytes and the buffer below holds 4 + 12 + 48 = 64 bytes.
            byte[] cipherText = cipher.doFinal(data);
            // Stored layout: IV length (int), IV, ciphertext
            ByteBuffer buffer = ByteBuffer.allocate(4 + iv.length + cipherText.length);
            buffer.putInt(iv.length);
            buffer.put(iv);
            buffer.put(cipherText);
            // array() returns the whole backing array, which is exactly full here because the
            // buffer was allocated at the summed size.
            byte[] payload = buffer.array();
            Preconditions.checkNotNull(payload);
            // 10 combines Base64.URL_SAFE (8) and Base64.NO_WRAP (2), so the text uses '-' and '_'
            // in place of '+' and '/' and contains no line breaks.
            int flags = 10;
            Preconditions.checkNotNullParameter(payload, "");
            String encoded = Base64.encodeToString(payload, flags);
            Preconditions.checkResult(encoded, "");
            if (PreferencesHelper.preferences == null) {
                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            PreferencesHelper.preferences.putString(storeKey, encoded);
        } catch (Exception e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(logTag, e);
            throw new CryptoException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Loads the same preference key, reads the text stored for storeKey, and decrypts it through
     * exportKey. A null key or a null result ends in CryptoException; unlike its neighbours, this
     * method does not log before rethrowing.
     */
    @Override
    public final byte[] unwrapKey(com.dorrifen.banking.commons.store.Key storeKey) {
        try {
            Preconditions.checkNotNullParameter(storeKey, "");

            try {
                // createKey generates a new key when the alias is absent, for example after
                // hasAlias deleted it. Text sealed under the old key then fails the GCM tag check
                // in exportKey.
                Key preferenceKey = createKey("PreferenceAlias", "AES", buildDefaultSpec());
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                String stored = PreferencesHelper.preferences.getString(storeKey);
                if (preferenceKey != null) {
                    Preconditions.checkNotNull(stored);
                    byte[] decrypted = exportKey(preferenceKey, stored);
                    if (decrypted != null) {
                        return decrypted;
                    }
                }

                // This CryptoException is caught by the catch just below and thrown again with the
                // same message.
                throw new CryptoException("Unable to retrieve private key");
            } catch (Exception e) {
                throw new CryptoException(e.getMessage(), e.getCause());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes encoded, splits it into IV length, IV and ciphertext in the order wrapKey writes
     * them, and decrypts with AES/GCM under key. The GCM tag check rejects any change to the IV or
     * ciphertext and any wrong key, and that failure surfaces as CryptoException.
     */
    @Override
    public final byte[] exportKey(Key key, String encoded) {
        try {
            Preconditions.checkNotNullParameter(key, "");
            Preconditions.checkNotNullParameter(encoded, "");

            try {
                ByteBuffer buffer = ByteBuffer.wrap(ByteCodec.decode(encoded));
                int ivLength = buffer.getInt();
                // Accepts IV lengths of 12 through 15 bytes. A 12-byte IV passes, while 16, or a
                // negative or huge value read from corrupt input, is rejected before an array is
                // allocated from it.
                if (ivLength < 12 || ivLength >= 16) {
                    throw new CryptoException("invalid iv length");
                }
                byte[] iv = new byte[ivLength];
                buffer.get(iv);
                // Everything after the IV is taken as ciphertext plus its trailing tag, so the
                // input must carry no extra bytes after the payload.
                byte[] cipherText = new byte[buffer.remaining()];
                buffer.get(cipherText);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // Mode 2 is Cipher.DECRYPT_MODE. The 128-bit tag length must match the one used at
                // encryption, which in wrapKey is the GCM default.
                cipher.init(2, key, new GCMParameterSpec(128, iv));
                byte[] plainText = cipher.doFinal(cipherText);
                Preconditions.checkResult(plainText, "");
                return plainText;
            } catch (Exception e) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(logTag, e);
                throw new CryptoException(e.getMessage(), e.getCause());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Encrypts bytes in one doFinal call on a cipher from createCipher and returns only its
     * output. The parameter named alias is the key itself; a null one fails with
     * KeyAliasNotAvailable, which is rewrapped as CryptoException. When spec is null the cipher
     * may choose its own IV, and that IV is not part of the returned bytes.
     */
    @Override
    public final byte[] encryptWith(String algorithm, Key alias, byte[] bytes, AlgorithmParameterSpec spec) {
        try {
            Preconditions.checkNotNullParameter(algorithm, "");
            Preconditions.checkNotNullParameter(bytes, "");

            byte[] result;
            try {
                if (alias == null) {
                    throw new KeyAliasNotAvailable("Secure key not found");
                }

                Cipher cipher = createCipher(algorithm, Cipher.ENCRYPT_MODE, alias, spec);
                result = cipher.doFinal(bytes);
            } catch (Exception e) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(logTag, e);
                throw new CryptoException(e.getMessage(), e.getCause());
            }

            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Runs doFinal on a cipher that must already be initialized. A null cipher yields null rather
     * than an exception.
     */
    @Override
    public final byte[] applyCipher(byte[] bytes, Cipher cipher) throws CryptoException {
        Preconditions.checkNotNullParameter(bytes, "");

        byte[] result;
        try {
            result = cipher != null ? cipher.doFinal(bytes) : null;
        } catch (Exception e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(logTag, e);
            throw new CryptoException(e);
        }

        return result;
    }

    /**
     * Looks up algorithm as a full transformation in the default provider order and initializes it
     * for encryptMode. With spec null the cipher supplies its own parameters, which works for
     * encryption; a mode such as GCM decryption then fails because no IV is given.
     */
    @Override
    public final Cipher createCipher(String algorithm, int encryptMode, Key alias, AlgorithmParameterSpec spec) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Preconditions.checkNotNullParameter(algorithm, "");
        Cipher cipher = Cipher.getInstance(algorithm);
        if (spec != null) cipher.init(encryptMode, alias, spec);
        else cipher.init(encryptMode, alias);
        Preconditions.checkNotNull(cipher);
        return cipher;
    }

    // Installs Conscrypt as the first provider unless an equivalent one is already registered
    static {
        new Companion((byte) 0);
        logTag = "CryptoImpl";
        // A registered provider counts as Conscrypt only when its class's simple name matches a
        // fresh Conscrypt provider's and it offers at least as many services. A match by name with
        // fewer services does not stop the insert.
        Provider[] providers = Security.getProviders();
        Provider conscrypt = Conscrypt.newProvider();
        Preconditions.checkNotNull(providers);
        int length = providers.length;

        for (int index = 0; ; ++index) {
            if (index >= length) {
                // A new provider instance is inserted here, not the one built for comparison.
                // Position 1 makes it the first choice for every getInstance call in the process
                // that names no provider.
                Security.insertProviderAt(Conscrypt.newProvider(), 1);
                break;
            }
            Provider installed = providers[index];
            if (Preconditions.checkEquals((Object) installed.getClass().getSimpleName(), (Object) conscrypt.getClass().getSimpleName())
                    && installed.getServices().size() >= conscrypt.getServices().size()) {
                break;
            }
        }
    }

    /**
     * Spec for the single AES-256 key behind wrapKey and unwrapKey: purposes 3 is encrypt plus
     * decrypt, with GCM and no padding, and StrongBox requested. generateOrLoadKey drops the
     * StrongBox request on devices that lack it. Randomized encryption stays at its default, so
     * callers cannot supply their own IV.
     */
    private static KeyGenParameterSpec buildDefaultSpec() {
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("PreferenceAlias", 3);
        builder.setBlockModes("GCM");
        builder.setKeySize(256);
        builder.setEncryptionPaddings("NoPadding");
        builder.setIsStrongBoxBacked(true);
        KeyGenParameterSpec spec = builder.build();
        Preconditions.checkResult(spec, "");
        return spec;
    }

    /**
     * Deletes the entry under alias when present. Returns true only after a successful delete, and
     * false when the alias is absent or the delete failed. A failed delete sets
     * KEY_DELETE_ENTRY_FAILED, which makes the next generateOrLoadKey for an existing alias
     * generate a key instead of reusing one. Keystore load errors are thrown as declared, not
     * wrapped.
     */
    @Override
    public final boolean hasAlias(String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (!keyStore.containsAlias(alias)) return false;

        try {
            keyStore.deleteEntry(alias);
            return true;
        } catch (Exception e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(logTag, e);
            if (PreferencesHelper.preferences == null) {
                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            PreferencesHelper.preferences.putBoolean(CryptoPreferenceKey.KEY_DELETE_ENTRY_FAILED, true);
            return false;
        }
    }

    /**
     * Reads the entry under the alias named key according to algorithm. "AES" returns the stored
     * secret key, "EC" and "RSA" return the public key from the entry's certificate, and any other
     * name returns null. A missing alias throws KeyAliasNotAvailable through rethrow.
     */
    @Override
    public final Key loadKey(String key, String algorithm) {
        try {
            Preconditions.checkNotNullParameter(algorithm, "");
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!keyStore.containsAlias(key)) throw new KeyAliasNotAvailable("Secure key not found");

            KeyStore.Entry entry;
            KeyFactory factory;
            PublicKey certPublicKey;
            switch (algorithm) {
                case "AES": {
                    entry = keyStore.getEntry(key, null);
                    Preconditions.checkValueNotNull(entry, "");
                    // The cast throws ClassCastException when the entry is a private-key entry,
                    // for example when "AES" is passed for an EC alias; that exception also leaves
                    // through rethrow.
                    KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) entry;
                    return secretKeyEntry.getSecretKey();
                }
                case "EC":
                case "RSA": {
                    // getCertificate returns null for an alias without a certificate, such as an
                    // AES entry, and the call on it then throws NullPointerException. The
                    // certificate's key is re-encoded and decoded by the default provider, so the
                    // result is that provider's key object rather than the keystore's own.
                    certPublicKey = keyStore.getCertificate(key).getPublicKey();
                    factory = KeyFactory.getInstance(certPublicKey != null ? certPublicKey.getAlgorithm() : null);
                    byte[] bytes = certPublicKey != null ? certPublicKey.getEncoded() : null;
                    X509EncodedKeySpec spec = new X509EncodedKeySpec(bytes);
                    return factory.generatePublic(spec);
                }
                default: {
                    return null;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need no throws clause.
        // The cast is unchecked and erased, so the original exception is thrown unchanged and the
        // method never returns.
        throw (T) thrown;
    }

    /**
     * Holds nothing; both constructors do nothing, and the byte argument is ignored.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
