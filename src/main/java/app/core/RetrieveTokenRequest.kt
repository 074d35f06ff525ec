/*
 * Builds the POST that asks the back end for a card's customer token. toRequest puts the
 * constructor values and the inherited token, sent as deviceSignature, into a JSON body, so the
 * token must be set before toRequest runs. The request is bound to the given session.
 */
package app.core

import com.dorrifen.banking.android.commons.uplift.network.model.HttpMethod
import com.dorrifen.banking.android.commons.uplift.network.model.Request
import com.dorrifen.banking.android.idc.sbg.model.Header
import com.dorrifen.banking.android.idc.wlive.model.RetrieveTokenPayload
import com.dorrifen.banking.commons.CommonsRegistry
import com.dorrifen.banking.commons.http.HttpHeaders

/**
 * A request for the customer token of a card: the device's public key and request type, signed
 * ES384 with the device key (the token, set by sign), in the logged-on session.
 */
class RetrieveTokenRequest(
    val id: Session<*, *, *>,
    val sessionId: String?,
    val cardIndex: String?,
    val tokenStatus: String?,
    val header: Header,
    val payload: RetrieveTokenPayload
) : TokenRequest() {

    override fun toRequest(): Request {
        // linkedMapOf keeps the keys in the order written, and a null sessionId, cardIndex or
        // tokenStatus stays in the map as a null entry.
        val body = linkedMapOf(
            "clientApiVersion" to "1.00",
            "apSessionId" to sessionId,
            "cardIndex" to cardIndex,
            "tokenStatus" to tokenStatus,
            "deviceHeader" to header,
            "devicePayload" to payload,
            "deviceSignature" to token
        )
        val headers = HttpHeaders()
        headers["X-Client-API-Version"] = "1"
        // The resolver is looked up on every call and turns the relative service path into the
        // full URI.
        val uri = CommonsRegistry.lookup(UriResolver2::class.java).resolve("/services/idc/getCustomerToken")
        logger.debug(TAG, "IDC Token Request URI: $uri")
        return Request.Builder()
            .uri(uri)
            .httpMethod(HttpMethod.POST)
            .headers(headers)
            .session(id)
            .content(body.json())
            .contentType("application/json")
            .build()
    }

    /**
     * Leaves out the token, so the signature is never printed.
     */
    override fun toString(): String =
        "SBGIDCRetrieveTokenRequest(session=$id, sessionId=$sessionId, cardIndex=$cardIndex, " +
            "tokenStatus=$tokenStatus, header=$header, payload=$payload)"

    private companion object {
        const val TAG = "SBGIDCRetrieveTokenRequest"
    }
}
