/*
 * Sends taps on the preview card to onPreviewClick, which selects in multi-select mode and
 * otherwise opens the link.
 */
package app.core;

import android.view.View;

public final class LinkPreviewClickListener implements View.OnClickListener {
    private AgentLinkPreviewViewHolder owner;

    public LinkPreviewClickListener(AgentLinkPreviewViewHolder agentLinkPreviewViewHolder) {
        this.owner = agentLinkPreviewViewHolder;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onPreviewClick();
    }
}
