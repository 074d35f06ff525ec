package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;

/**
 * Callbacks for selecting text or links in a message, copying, and the share and open actions.
 */
public interface ContextualItemAction {

    enum Action
    {
        SHARE,
        OPEN
    }

	void a(String selectedText);
	void onLinkClicked(String selectedText, BaseViewHolder.LinkType type);
	void b(String selectedText, Action action);
    /** Copies the text to the clipboard. */
    void e(String selectedText);

    /** A link preview's page, as a web link. */
    default void openLink(String url, boolean inBrowser) {
        onLinkClicked(url, BaseViewHolder.LinkType.URL);
    }
}
