package com.dorrifen.banking.android.chat.livechat.compass.model

import com.dorrifen.banking.android.chat.base.domain.ChatStatusReportResponse

/** The Compass status report service's answer: empty when the report was taken, else its errors. */
class LiveChatStatusReportingResponse(
    var errors: List<CompassError>? = null
) : ChatStatusReportResponse
