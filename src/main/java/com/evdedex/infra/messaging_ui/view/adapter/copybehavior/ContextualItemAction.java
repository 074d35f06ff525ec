/*
 * Callback contract for selecting text or links in message items, copying text and running share
 * or open actions on it; the default openLink hands the URL and this listener to
 * LinkMovementHandler.open.
 */
package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;

import app.core.LinkMovementHandler;

public interface ContextualItemAction {

    enum Action
    {
        SHARE,
        OPEN
    }

	void onTextSelected(String selectedText);
	void onLinkSelected(String selectedText, BaseViewHolder.LinkType type);
	void performAction(String selectedText, Action action);
    void onTextCopied(String selectedText);

    /** A link preview's page, as a tap on its link. */
    default void openLink(String url, boolean inBrowser) {
        LinkMovementHandler.open(this, url);
    }
}
