package app.core;

import android.view.View;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;

/** Tap on a consumer bubble; it acts only in multi-select mode. */
public final class ClickCallback implements View.OnClickListener {
    private final AmsConsumerViewHolder holder;

    public ClickCallback(AmsConsumerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.onPerformClick();
    }
}
