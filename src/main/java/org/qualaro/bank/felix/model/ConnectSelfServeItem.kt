/*
 * Holds the URLs and action label for one Connect self-serve entry.
 */
package org.qualaro.bank.felix.model

import java.io.Serializable

data class ConnectSelfServeItem(
    val compassAppUrl: String,
    val compassAppChatUrl: String,
    val actionLabel: String
) : Serializable
