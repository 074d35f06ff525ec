package com.dorrifen.banking.android.chat.livechat.domain

import com.dorrifen.banking.android.chat.base.domain.ChatMessage
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A request to open the live chat, read from JSON such as
 * {"code": "<id>", "treatment": "ChatNewMessage", "token": "<session id>"}: code is the brand id
 * and token the chat session id. Other fields are not read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LiveChatMessage : ChatMessage {
    var code: String? = null
    var token: String? = null
}
