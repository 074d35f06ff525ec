/*
 * Jackson data holder for a token retrieval request; unknown JSON fields are ignored and the
 * request date defaults to current epoch milliseconds.
 */
package com.dorrifen.banking.android.idc.wlive.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
data class RetrieveTokenPayload(

        var deviceRequestType: String?,
        var previousCustomerToken: String?,
        val devicePublicKey: DeviceECPublicKey,
        var deviceRequestDate: Long? = Date().time
)
