/*
 * Implements the session crypto contract for fetching a card token and then card details. loadKey
 * runs once per key set: it creates a device EC P-384 key pair, wraps the private half, and stores
 * base64 public keys in preference stores. Both createRequest overloads build ES384/JWT requests
 * and sign them through this provider. store checks the token response's issuer certificate
 * against the built-in ISG key, then keeps the customer token and issuer key. decrypt checks the
 * card details signature with that issuer key, derives an AES key from the device private key and
 * the response's ieek point, and parses the decrypted card JSON, so loadKey, store and decrypt
 * must run in that order.
 */
package app.core

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.fasterxml.jackson.databind.ObjectMapper
import com.dorrifen.banking.android.cryptolib.exception.CryptoException
import com.dorrifen.banking.android.idc.wlive.model.CardData
import com.dorrifen.banking.android.idc.wlive.model.CardDetailsData
import com.dorrifen.banking.android.idc.wlive.model.CardDetailsPayload
import com.dorrifen.banking.android.idc.wlive.model.CardTokenData
import com.dorrifen.banking.android.idc.wlive.model.DeviceECPublicKey
import com.dorrifen.banking.android.idc.wlive.model.DigitalCard
import com.dorrifen.banking.android.idc.sbg.model.Header
import com.dorrifen.banking.android.idc.sbg.model.RetrieveCardPayload
import com.dorrifen.banking.android.idc.wlive.model.RetrieveTokenPayload
import com.dorrifen.banking.android.idc.sbg.store.Keys
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.spec.SecretKeySpec
import com.dorrifen.banking.android.commons.preferences.Keys as PreferenceKeys
import app.core.PreferenceStores as PreferencesHelper

/**
 * keyStore does all key generation, wrapping, signing and cipher work, while service only sends
 * requests, so the preference aliases in Keys are the only state shared between calls.
 */
class SbgIdcProvider @InjectConstructor constructor(
    private val keyStore: CryptoHelper,
    private val service: CardApi<CardTokenData, CardDetailsData>
) : SessionCrypto<CardTokenData, CardDetailsData> {

    /**
     * Only converts and forwards the request, so it must already be signed by the matching
     * createRequest overload.
     */
    override fun fetchToken(request: TokenRequest): ApiResult<CardTokenData> {
        return service.fetchToken(request.toRequest())
    }

    override fun getCardDetails(request: TokenRequest): ApiResult<CardDetailsData> {
        return service.fetchCardDetails(request.toRequest())
    }

    override fun setSessionId(alias: String) {
        // Builds a 256-bit AES/GCM key spec with no padding, usable for both encryption and
        // decryption and asking for StrongBox backing, then has keyStore create it under the given
        // alias.
        val definition = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setKeySize(256)
            .setIsStrongBoxBacked(true)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .build()

        keyStore.createKey(alias, KeyProperties.KEY_ALGORITHM_AES, definition)
    }

    @Throws(CryptoException::class)
    override fun loadKey(alias: String) {
        // A null result counts as having no key yet, and a failed unwrap also returns null, so in
        // either case a new pair is made and both device key entries are overwritten.
        if (getDevicePrivateKey() == null) {
            // The secp384r1 curve matches the "P-384" and "ES384" values that createRequest later
            // sends with the public key.
            val keys = keyStore.generateKeyPair(ECGenParameterSpec("secp384r1"), KeyProperties.KEY_ALGORITHM_EC)
            keyStore.wrapKey(keys.private.encoded, Keys.PREF_DEVICE_PRIVATE_KEY_DETAILS)
            val store = PreferencesHelper[Keys.PREF_DEVICE_PUBLIC_KEY_DETAILS]
            store.putString(
                Keys.PREF_DEVICE_PUBLIC_KEY_DETAILS,
                Base64.encodeToString(keys.public.encoded, Base64.URL_SAFE or Base64.NO_WRAP)
            )

            // The built-in modulus and exponent are stored as the ISG public key that store()
            // verifies against, and they are written only on this first-run branch.
            val pk = "ALR6rj9oBfY3pObC0MkgtMvXv1MQ1-0MsUrvB2A1CNGz0pODteSrdWIIzTwk9dNiGwC0y8TRYkHtLo0t20_yZh4tStg1XSvzjCuEZbFRQWD9GyIiQnFD6ZEBhCNy2w9BppyZxMmJ4EKAIQICng8jaXZHRLXLJ6aqfy0baGxTDZzQkf5XHqfQ20EQmu6VMVGKgNYknJ4sX--nwWo97Dgi3j8DKRJvvBnHOjy_snTmhSvKuPsX1J31P0U0gjN5Xik9tMVsLXk3TX9RPv6cMp8pyFDIBUErxNmnvLh9No1FMczLGp5F3s8VVHD-ozLaDMd2Ph5ClKQJ6dTPyWjWrUvpquz9fseukyk-pJ-bwVgy-zxNsdhlcSA8huxMQxllIb6om3GjpUQtEWXv4PkBvvI15amh3iB7XcIsE5468QkrdWgmLnGGlOa9fEZ5CSrDB0jIo-0cXZwYGILpjD6dO1IjrIGCv1AN3AuliUPvIpiJ2OQYlAKUoEQHnVdxpz0ugtFZkIsPXU6KW59cuEgSF8XDjPC9TxvuWLzcrJi3xm83xI-oz9JdtriIBSkZ--bLyoi4UcNn_zOgqGlSUhxyStNaTQDHTxkWmWVMPU2IwJujrKWzpUaLgeMC1cjMQXs4MhnOcVEvGUc0J7yM3nmTTuSKlRcnYCg5vfxeh4loo6Hv-n2R"
            storePublicKey(pk.decode(), "AQAB".decode(), RsaIsgPublicKeyDetails())
        }
    }

    override fun reset() {
        logger.debug(LOG_TAG, "IDC keys, token and timestamp cleared")
        // Removes every key entry plus the token and timestamp, so the next loadKey call
        // regenerates the device pair and rewrites the ISG key.
        arrayOf(
            Keys.PREF_DEVICE_PRIVATE_KEY_DETAILS,
            Keys.PREF_DEVICE_PUBLIC_KEY_DETAILS,
            Keys.PREF_ISG_PUBLIC_KEY_DETAILS,
            Keys.PREF_IEEK_PUBLIC_KEY_DETAILS
        ).forEach { key ->
            PreferencesHelper[key].remove(key)
        }
        PreferencesHelper[Keys.PREF_IDC_TOKEN].remove(Keys.PREF_IDC_TOKEN)
        PreferencesHelper[PreferenceKeys.IDC_TIMESTAMP].remove(PreferenceKeys.IDC_TIMESTAMP)
    }

    /**
     * Drops only the token, keeping the device and issuer keys, so a new token can be requested
     * without calling loadKey again.
     */
    override fun clear() {
        val store = PreferencesHelper[Keys.PREF_IDC_TOKEN]
        store.remove(Keys.PREF_IDC_TOKEN)
    }

    /**
     * Returns whatever keyStore.removeKey reports for the alias, and false when it throws
     * CryptoException.
     */
    override fun hasKey(alias: String): Boolean {
        return try {
            keyStore.removeKey(alias)
        } catch (e: CryptoException) {
            logger.warn(LOG_TAG, e)
            false
        }
    }

    @Throws(CryptoException::class)
    fun verifySignature(body: ByteArray, signature: ByteArray, details: KeyDetails<*>): Boolean {
        // The result is false when details.key is not a Keys alias, nothing is stored under it, or
        // the stored bytes can't be parsed, and the algorithm is always SHA512withRSA whatever the
        // details say.
        val key = (details.key as? Keys)?.let { loadPublicKey(it, details.algorithm) }
        val result = key?.let {
            keyStore.verifySignature(it, signature, body, "SHA512withRSA")
        }
        return result ?: false
    }

    /**
     * Returns null when no device private key can be unwrapped, and otherwise returns keyStore's
     * output for the nonce.
     */
    override fun encrypt(nonce: ByteArray): ByteArray? {
        val key = getDevicePrivateKey()
        val response =
            key?.let {
                keyStore.decryptWithPrivate(it, nonce, "SHA384withECDSA")
            }
        return response ?: null
    }

    @Throws(CryptoException::class)
    fun storePublicKey(modulus: ByteArray, exponent: ByteArray, details: KeyDetails<*>) {
        // Any other details type is ignored, and the key is stored as URL-safe, unwrapped base64
        // of its X.509 encoding, the same format loadKey uses for the device public key.
        if (details is RsaIsgPublicKeyDetails || details is RsaPublicKeyDetails) {
            val key = keyStore.decodePublicKey(modulus, exponent, "RSA")
            val alias = details.key as? Keys
            PreferencesHelper[alias].putString(alias, Base64.encodeToString(key.encoded, Base64.URL_SAFE or Base64.NO_WRAP))
        }
    }

    fun getDevicePrivateKey(): PrivateKey? {
        var devicePrivateKey: PrivateKey? = null
        try {
            // Only CryptoException is caught here, so a key that unwraps but fails PKCS#8 parsing
            // throws from generatePrivate instead of returning null.
            val encodedPrivateKey: ByteArray = keyStore.unwrapKey(Keys.PREF_DEVICE_PRIVATE_KEY_DETAILS)
            val factory: KeyFactory = KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_EC)
            devicePrivateKey = factory.generatePrivate(PKCS8EncodedKeySpec(encodedPrivateKey))
        } catch (exp: CryptoException) {
            logger.warn(LOG_TAG, exp)
        }
        return devicePrivateKey
    }

    private fun loadPublicKey(alias: Keys, algorithm: String): PublicKey? {
        var devicePublicKey: PublicKey? = null
        val store = PreferencesHelper[alias]
        // An absent entry yields null without logging, and a bad algorithm or key spec is logged
        // and also yields null.
        val key = store.getString(alias)?.decode()

        if (key != null) {
            try {
                val keyFactoryForPublicKey: KeyFactory =
                    KeyFactory.getInstance(algorithm)
                devicePublicKey =
                    keyFactoryForPublicKey.generatePublic(X509EncodedKeySpec(key))
            } catch (e: NoSuchAlgorithmException) {
                logger.warn(LOG_TAG, e)
            } catch (e: InvalidKeySpecException) {
                logger.warn(LOG_TAG, e)
            }
        }
        return devicePublicKey
    }

    override fun createRequest(decisionState: IdcDecisionState?, args: Map<Any, *>): TokenRequest {
        val request = decisionState
        // Both entries must be present Strings, and a missing or wrongly typed value throws here
        // before any key work starts.
        val deviceId = args["sessionId"] as String
        val customerId = args["cardIndex"] as String

        val keys = EcPublicKeyDetails()
        // The cast throws when loadPublicKey returns null, so loadKey must have stored the device
        // public key first.
        val publicKey = (keys.key as? Keys)?.let { loadPublicKey(it, keys.algorithm) } as ECPublicKey
        // BigInteger.toByteArray is two's complement, so a coordinate whose top bit is set gains a
        // leading zero byte, giving 49 bytes instead of 48 for P-384.
        val x = Base64.encodeToString(publicKey.w.affineX.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        val y = Base64.encodeToString(publicKey.w.affineY.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        val deviceEcPublicKey = DeviceECPublicKey("EC", "P-384", x, y)
        val header = Header("ES384", "JWT")
        val payload = RetrieveTokenPayload(
            request?.decision.toString(), null, deviceEcPublicKey
        )

        val tokenRequest = RetrieveTokenRequest(
            id = Headers.newId(),
            sessionId = deviceId,
            cardIndex = customerId,
            tokenStatus = request?.tokenStatus?.get(),
            header = header,
            payload = payload
        )
        // Hands this provider, along with the header and payload JSON, to the request's own sign
        // step before the request is logged or returned.
        tokenRequest.sign(this, header.json(), payload.json())

        logger.debug(LOG_TAG, "IDC Token Request: $tokenRequest")
        return tokenRequest
    }

    override fun createRequest(args: Map<Any, *>): TokenRequest {
        val sessionId = args["sessionId"] as String
        val customerId = args["cardIndex"] as String

        val header = Header("ES384", "JWT")
        // The token comes from the entry that store() wrapped, so a successful store call must
        // come before card details can be requested.
        val payload = RetrieveCardPayload(customerToken = String(keyStore.unwrapKey(Keys.PREF_IDC_TOKEN)))

        val request = CardDetailsRequest(
            Headers.newId(),
            sessionId,
            customerId,
            header,
            payload
        )
        request.sign(this, header.json(), payload.json())

        logger.debug(LOG_TAG, "IDC Card details Request: $request")
        return request
    }

    override fun isReady(): Boolean {
        val token = PreferencesHelper[Keys.PREF_IDC_TOKEN].getStringOrDefault(Keys.PREF_IDC_TOKEN, "")
        // Only a non-blank token counts, so an absent entry defaults to "" and gives false.
        return !token.isNullOrEmpty() && !token.isBlank()
    }

    @Throws(CryptoException::class)
    override fun <T> store(arg: T) {
        val response = arg as CardTokenData
        logger.debug(LOG_TAG, "IDC Token Response: $response")
        response.cardIssuerPublicCertificate?.payload?.issueDate?.let {
            // Throws NumberFormatException when issueDate is not a whole number.
            val timestamp = it.toLong()
            PreferencesHelper[PreferenceKeys.IDC_TIMESTAMP].putLong(PreferenceKeys.IDC_TIMESTAMP, timestamp)
            logger.debug(LOG_TAG, "IDC timestamp saved from token service response: $timestamp")
        }

        val modulus = response.cardIssuerPublicCertificate?.payload?.publicKey?.n?.decode()
        val exponent = response.cardIssuerPublicCertificate?.payload?.publicKey?.e?.decode()
        val signature = response.cardIssuerPublicCertificate?.signature?.decode()

        // Verifies the signature over concatKeyBytes(modulus, exponent) with the ISG key, and only
        // then wraps the customer token and keeps the issuer key under the RsaPublicKeyDetails
        // alias, so a failed check stores neither.
        val store = { m: ByteArray, e: ByteArray, sig: ByteArray ->
            val result = verifySignature(m.concatKeyBytes(e), sig, RsaIsgPublicKeyDetails())
            if (!result) {
                throw CryptoException("Response Signature Verification failed")
            }
            val token = response.customerToken ?: throw CryptoException("Customer token is null")
            keyStore.wrapKey(token.toByteArray(Charsets.UTF_8), Keys.PREF_IDC_TOKEN)
            storePublicKey(m, e, RsaPublicKeyDetails())
        }
        // A null result from SignatureVerifier.verify is turned into a CryptoException, so the
        // caller always sees an exception instead of a silent skip.
        SignatureVerifier.verify(modulus, exponent, signature, store) ?: throw CryptoException("Retrieve CardToken Response validation failed")
    }

    @Throws(CryptoException::class)
    override fun <T> decrypt(arg: T): T {
        val response = arg as CardDetailsData
        logger.debug(LOG_TAG, "IDC Card Details Response: $response")

        val digitalCard: DigitalCard? = response.digitalCard
        val header = digitalCard?.header
        val payload = digitalCard?.payload
        // The signed input is encode(header JSON), a dot, then encode(payload JSON), and
        // StringBuffer appends the text "null" when jsonOrNull gives null.
        val body = if (header != null && payload != null) {
            StringBuffer()
                .append(header.json().encode())
                .append(".")
                .append(payload.jsonOrNull()?.encode())
                .toString()
                .toByteArray(Charsets.UTF_8)
        } else null

        val signature = digitalCard?.signature?.decode()
        val verify = { m: ByteArray, sig: ByteArray, customerPayload: CardDetailsPayload ->
            if (!verifySignature(m, sig, RsaPublicKeyDetails())) {
                throw CryptoException("Response signature verification failed")
            }
            var card: CardData? = null
            val devicePrivateKey: PrivateKey? = getDevicePrivateKey()
            val ieekPubX = customerPayload.ieekPublicKey?.x?.decode()
            val ieekPubY = customerPayload.ieekPublicKey?.y?.decode()
            val encryptedCustomerData = customerPayload.idekEncryptedCustomerData

            if (devicePrivateKey != null && ieekPubX != null && ieekPubY != null && encryptedCustomerData != null) {
                // Only the first 32 bytes of the derived key are kept, giving a 256-bit AES key,
                // and copyOfRange throws if the encoded key is shorter.
                val derivedSecretKey =
                    keyStore.deriveSecretKey(devicePrivateKey,
                        ieekPubX,
                        ieekPubY,
                        KeyProperties.KEY_ALGORITHM_AES
                    ).encoded.copyOfRange(0, 32)
                val decryptionKey =
                    SecretKeySpec(derivedSecretKey, 0, derivedSecretKey.size, KeyProperties.KEY_ALGORITHM_AES)
                val details =
                    String(keyStore.exportKey(decryptionKey, encryptedCustomerData), Charsets.UTF_8)
                // A malformed decrypted body makes Jackson throw here, and when any input was
                // missing, card stays null and cardData is set to null.
                card = ObjectMapper().readValue(details, CardData::class.java)
            }
            response.cardData = card
        }
        // The verify lambda receives the body, signature and payload, and a null verifier result
        // raises the CryptoException below.
        SignatureVerifier.verify(body, signature, payload, verify) ?: throw CryptoException(
            "Retrieve CardDetails validation failed"
        )
        // Returns the same instance it was given, now carrying the cardData set by the lambda.
        return arg
    }

    private fun String.decode() = app.core.decode(this)

    companion object {
        private const val LOG_TAG = "SBGIDCProvider"

        // Drops the first byte of the receiver, appends a zero byte, then the second array.
        fun ByteArray.concatKeyBytes(bytes2: ByteArray): ByteArray {
            // For example, a receiver [a,b,c] and bytes2 [d,e] give [b,c,0,d,e], so the result has
            // the same total size as the two inputs.
            val c = ByteArray(this.size + bytes2.size)
            val zeroArray = byteArrayOf(0)

            System.arraycopy(this, 1, c, 0, this.size - 1)
            System.arraycopy(zeroArray, 0, c, this.size - 1, zeroArray.size)
            System.arraycopy(bytes2, 0, c, this.size, bytes2.size)
            return c
        }
    }
}
