package app.core;

import com.dorrifen.banking.android.chat.base.domain.ChatStatusReportRequest;
import com.dorrifen.banking.android.chat.base.domain.ChatStatusReportResponse;
import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatStatusReportingResponse;
import com.dorrifen.banking.services.repository.Repository;
import com.dorrifen.banking.services.repository.RepositoryException;

/**
 * The bank's live chat status report service: POST <banking host>/services/livechat/statusreport
 * with the report as JSON; 200 answers a LiveChatStatusReportingResponse (empty, or the Compass
 * errors). Any other answer or a failed call is a RepositoryException.
 */
public final class StatusReportRepository implements Repository {
    static final String PATH = "/services/livechat/statusreport";

    public ChatStatusReportResponse reportStatus(ChatStatusReportRequest request) throws RepositoryException {
        try {
            return HttpTokenService.postJson(PATH, request, LiveChatStatusReportingResponse.class);
        } catch (Exception e) {
            throw new RepositoryException(e);
        }
    }
}
