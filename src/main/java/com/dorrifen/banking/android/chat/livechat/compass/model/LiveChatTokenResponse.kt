package com.dorrifen.banking.android.chat.livechat.compass.model

import com.dorrifen.banking.android.chat.base.domain.ChatTokenResponse

/** The Compass token service's answer: the chat JWT, or the errors that kept it from being issued. */
class LiveChatTokenResponse(
    var jwtToken: String? = null,
    var errors: List<CompassError>? = null
) : ChatTokenResponse
