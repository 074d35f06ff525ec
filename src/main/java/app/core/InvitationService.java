package app.core;

import com.dorrifen.banking.myinvitation.services.model.MyInvitationListRequest;
import com.dorrifen.banking.myinvitation.services.model.MyInvitationListResponse;

/**
 * Fetches the invitations the bank has for a logged-on session.
 */
public interface InvitationService {
    MyInvitationListResponse getInvitations(MyInvitationListRequest request) throws Exception;
}
