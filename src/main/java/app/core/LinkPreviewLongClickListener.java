/*
 * Long taps on the preview card go to performBubbleLongClick, which skips the state reset that
 * onBubbleLongClick does and returns whether the adapter consumed the tap.
 */
package app.core;

import android.view.View;

public final class LinkPreviewLongClickListener implements View.OnLongClickListener {
    private AgentLinkPreviewViewHolder viewHolder;

    public LinkPreviewLongClickListener(AgentLinkPreviewViewHolder agentLinkPreviewViewHolder) {
        this.viewHolder = agentLinkPreviewViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        return this.viewHolder.performBubbleLongClick();
    }
}
