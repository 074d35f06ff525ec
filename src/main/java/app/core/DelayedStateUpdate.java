package app.core;

import android.view.View;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;

/** A queued message's state shows again once it has waited (posted 2 s after it was hidden). */
public final class DelayedStateUpdate implements Runnable {
    private final AmsConsumerViewHolder holder;

    public DelayedStateUpdate(AmsConsumerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.setStateVisibility(View.VISIBLE);
    }
}
