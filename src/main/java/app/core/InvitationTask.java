package app.core;

import com.dorrifen.banking.myinvitation.services.model.MyInvitationListRequest;

/**
 * Fetches the invitations in the background and hands the answer, or the failure, to the callback.
 */
public final class InvitationTask implements Runnable {
    private final InvitationService service;
    private final InvitationCallback callback;
    private final MyInvitationListRequest request;

    public InvitationTask(InvitationService service, InvitationCallback callback, MyInvitationListRequest request) {
        this.service = service;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            callback.onResponse(service.getInvitations(request));
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
