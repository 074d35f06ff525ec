package com.dorrifen.banking.android.chat.base.domain;

/**
 * A chat status report sent to the bank; LiveChatStatusReportingRequest is the live chat's.
 */
public interface ChatStatusReportRequest {
}
