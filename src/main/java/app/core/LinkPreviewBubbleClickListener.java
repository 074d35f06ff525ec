/*
 * Sends taps on the link preview bubble to the holder's performClick, which acts only while
 * multi-select is enabled.
 */
package app.core;

import android.view.View;

public final class LinkPreviewBubbleClickListener implements View.OnClickListener {
    private AgentLinkPreviewViewHolder owner;

    public LinkPreviewBubbleClickListener(AgentLinkPreviewViewHolder agentLinkPreviewViewHolder) {
        this.owner = agentLinkPreviewViewHolder;
    }

    @Override
    public final void onClick(View view) {
        this.owner.performClick();
    }
}
