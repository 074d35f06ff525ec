package app.core;

import com.dorrifen.banking.myinvitation.services.model.MyInvitationListResponse.Invitation;

import java.util.ArrayList;
import java.util.List;

/**
 * The invitations tile of web banking's dashboard: its service config and the invitations last
 * fetched for the session.
 */
public class InvitationTile extends Tile {
    public Object config;
    private volatile List<Invitation> invitations = new ArrayList<>();

    public List<Invitation> getInvitations() {
        return invitations;
    }

    public void setInvitations(List<Invitation> invitations) {
        this.invitations = new ArrayList<>(invitations);
    }
}
