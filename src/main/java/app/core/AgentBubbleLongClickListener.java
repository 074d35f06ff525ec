/*
 * Forwards long clicks to the owning agent bubble's onBubbleLongClick and returns its result,
 * which tells Android whether the long click was consumed.
 */
package app.core;

import android.view.View;

public final class AgentBubbleLongClickListener implements View.OnLongClickListener {
    private AgentBubbleViewHolder owner;

    public AgentBubbleLongClickListener(AgentBubbleViewHolder agentBubbleViewHolder) {
        this.owner = agentBubbleViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        return this.owner.onBubbleLongClick();
    }
}
