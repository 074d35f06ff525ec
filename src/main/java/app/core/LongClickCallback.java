/*
 * Passes a long press on a view to the consumer bubble holder's onLongPress, whose result tells
 * Android whether the press was consumed.
 */
package app.core;

import android.view.View;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;

/** Long press on a consumer bubble: the message actions. */
public final class LongClickCallback implements View.OnLongClickListener {
    private final AmsConsumerViewHolder holder;

    public LongClickCallback(AmsConsumerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        return holder.onLongPress();
    }
}
