package app.core

import com.dorrifen.banking.commons.CommonsRegistry
import com.dorrifen.banking.commons.store.Key
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper

// Helpers of the digital card code: its encodings, its JSON and its signing.

/** The app's logger, looked up once. */
val logger: Logger
    get() = LoggerHolder.logger ?: CommonsRegistry.lookup(Logger::class.java).also { LoggerHolder.logger = it }

/** The bytes of URL-safe Base64 text. */
fun decode(text: String): ByteArray = ByteCodec.decode(text)

/** URL-safe Base64 of the text's UTF-8 bytes. */
fun String.encode(): String = ByteCodec.encode(this)

private val mapper = ObjectMapper()

/** The value as compact JSON. */
fun Any.json(): String = mapper.writeValueAsString(this)

/** The value as compact JSON, or null when it cannot be written. */
fun Any.jsonOrNull(): String? = try {
    json()
} catch (e: JsonProcessingException) {
    logger.warn("Json", e)
    null
}

/** Signs encode(header).encode(payload) with the session's device key and sets the request's token. */
fun TokenRequest.sign(service: SessionCrypto<*, *>, header: String, payload: String): String =
    TokenSigner.sign(this, service, header, payload)

/** The preference store that keeps a key's values (one store serves them all). */
object PreferenceStores {
    operator fun get(key: Key<*>?): Preferences =
        PreferencesHelper.store ?: CommonsRegistry.lookup(Preferences::class.java).also { PreferencesHelper.store = it }
}
