package com.dorrifen.banking.android.idc.sbg.model

import com.fasterxml.jackson.annotation.JsonPropertyOrder
import java.util.Date

/**
 * The signed payload of a card details request: the customer token and the time of the request
 * in epoch milliseconds, written as JSON in this order.
 */
@JsonPropertyOrder("customerToken", "deviceRequestDate")
data class RetrieveCardPayload(
    val customerToken: String,
    val deviceRequestDate: Long = Date().time
)
