package app.core;

import com.dorrifen.banking.myinvitation.services.model.MyInvitationListResponse;

import java.util.Collections;

/**
 * Hands the invitations fetched for web banking's dashboard to the invitations tile.
 */
public final class InvitationCallback {
    private final InvitationTile tile;

    public InvitationCallback(InvitationTile tile) {
        this.tile = tile;
    }

    public void onResponse(MyInvitationListResponse response) {
        tile.setInvitations(response.invitations);
    }

    /** No invitations could be fetched: the tile shows none. */
    public void onFailure(Exception error) {
        LoggerHolder.warn("InvitationCallback", "Invitations not fetched", error);
        tile.setInvitations(Collections.emptyList());
    }
}
