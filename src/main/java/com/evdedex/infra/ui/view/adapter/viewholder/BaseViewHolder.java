package com.evdedex.infra.ui.view.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the message list. */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /** What a link in a message leads to: a phone number, an e-mail address, a map place or a web page. */
    public enum LinkType {
        PHONE,
        EMAIL,
        NAVIGATION,
        URL
    }

    protected BaseViewHolder(View itemView) {
        super(itemView);
    }
}
