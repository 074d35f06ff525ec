/*
 * Waits for the message list to be attached to a window, then shows the brand's conversation on
 * it, passing along the scroll listener and the menu given at construction.
 */
package com.evdedex.infra.messaging_ui.uicomponents.list;

import android.view.ViewTreeObserver;

import app.core.ConsumerState;
import app.core.ContextualItemAdapter;
import app.core.ScrollListener;

/** Starts the message list of the brand once the list is attached to its window. */
public final class StartOnAttachListener implements ViewTreeObserver.OnWindowAttachListener {
    private final ChatMessageListRecyclerView list;
    private final String brandId;
    private final ScrollListener scrollListener;
    private final ContextualItemAdapter menu;

    public StartOnAttachListener(ChatMessageListRecyclerView list, String brandId, ScrollListener scrollListener,
            ContextualItemAdapter menu, ConsumerState consumerState) {
        this.list = list;
        this.brandId = brandId;
        this.scrollListener = scrollListener;
        this.menu = menu;
    }

    @Override
    public void onWindowAttached() {
        // It removes itself before starting so the conversation is shown only on the first attach;
        // otherwise each reattach would run init again and rebuild the loader.
        list.getViewTreeObserver().removeOnWindowAttachListener(this);
        list.showConversation(brandId, scrollListener, menu);
    }

    @Override
    public void onWindowDetached() {
    }
}
