package com.dorrifen.banking.android.idc.sbg.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * The header of a signed request or answer: the signature algorithm and the token type. Written
 * as JSON in this order (alg, typ), which is the text that is signed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder("alg", "typ")
data class Header(
    var alg: String? = null,
    var typ: String? = null
)
