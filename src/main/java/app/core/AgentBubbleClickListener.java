/*
 * Forwards every click on the view it is attached to into the owning agent bubble's onAvatarClick,
 * whichever view was clicked.
 */
package app.core;

import android.view.View;

public final class AgentBubbleClickListener implements View.OnClickListener {
    private AgentBubbleViewHolder bubble;

    public AgentBubbleClickListener(AgentBubbleViewHolder agentBubbleViewHolder) {
        this.bubble = agentBubbleViewHolder;
    }

    @Override
    public final void onClick(View view) {
        this.bubble.onAvatarClick();
    }
}
