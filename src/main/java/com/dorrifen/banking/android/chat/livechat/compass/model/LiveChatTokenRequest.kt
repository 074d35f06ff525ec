package com.dorrifen.banking.android.chat.livechat.compass.model

/** A request to the Compass token service for the live chat's JWT of a chat session (usid). */
class LiveChatTokenRequest(
    val action: TokenServiceAction,
    val environment: String,
    val brandId: String?,
    val usid: String
)
