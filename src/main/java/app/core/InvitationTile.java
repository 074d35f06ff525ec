package app.core;

import com.dorrifen.banking.myinvitation.services.model.MyInvitationListResponse.Invitation;

import org.qualaro.bank.tile.constant.TilePriority;
import org.qualaro.bank.tile.model.Tile;

import java.util.ArrayList;
import java.util.List;

/**
 * The invitations tile of web banking's dashboard: its service config and the invitations last
 * fetched for the session.
 */
public class InvitationTile extends Tile {
    public Object config;
    private volatile List<Invitation> invitations = new ArrayList<>();

    public InvitationTile() {
        super(new Builder().priority(TilePriority.MY_INVITATION));
    }

    public List<Invitation> getInvitations() {
        return invitations;
    }

    public void setInvitations(List<Invitation> invitations) {
        this.invitations = new ArrayList<>(invitations);
    }
}
