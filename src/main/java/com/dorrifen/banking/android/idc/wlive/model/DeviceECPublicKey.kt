package com.dorrifen.banking.android.idc.wlive.model

import com.fasterxml.jackson.annotation.JsonPropertyOrder

/**
 * The device's EC public key as a JSON web key: key type, curve and the two coordinates in
 * URL-safe Base64, written in this order.
 */
@JsonPropertyOrder("kty", "crv", "x", "y")
data class DeviceECPublicKey(
    val kty: String,
    val crv: String,
    val x: String,
    val y: String
)
