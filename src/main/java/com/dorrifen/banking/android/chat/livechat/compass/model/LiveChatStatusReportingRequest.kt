package com.dorrifen.banking.android.chat.livechat.compass.model

import com.dorrifen.banking.android.chat.base.domain.ChatStatusReportRequest

/**
 * A live chat status report for the bank: the status of chat session usid, and the agent and
 * campaign details known when it is sent.
 */
class LiveChatStatusReportingRequest(
    val version: String,
    val environment: String,
    val usid: String,
    val statusCode: String,
    var brandId: String? = null,
    var agentId: String? = null,
    var agentName: String? = null,
    var campaignId: String? = null,
    var visitorId: String? = null
) : ChatStatusReportRequest
