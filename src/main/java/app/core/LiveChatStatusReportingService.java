package app.core;

import com.dorrifen.banking.android.chat.base.domain.ChatStatusReportRequest;
import com.dorrifen.banking.android.chat.base.domain.ChatStatusReportResponse;

import java.util.concurrent.Future;

/**
 * Sends live chat status reports to the bank; LiveChatStatusReporter implements it.
 */
public interface LiveChatStatusReportingService {

    Future<ChatStatusReportResponse> submitStatusReport(ChatStatusReportRequest request, StatusReportListener listener);
}
