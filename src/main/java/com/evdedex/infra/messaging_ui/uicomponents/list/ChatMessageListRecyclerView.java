package com.evdedex.infra.messaging_ui.uicomponents.list;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ContextualItemAdapter;
import app.core.MessageActionsCallbacks;
import app.core.MessageListAdapter;
import app.core.MessagesAsListLoader;
import app.core.ScrollListener;
import app.core.SdkInstance;
import app.core.TextCallback;
import app.core.TypingIndicatorDecoration;

import com.evdedex.messaging.model.AmsMessages;

/**
 * The conversation's message list: its rows come from a MessagesAsListLoader (af), shown through
 * a MessageListAdapter, oldest at the top.
 */
public class ChatMessageListRecyclerView extends RecyclerView implements MessagesAsListLoader.ListUpdater {

    /** The list's loader, null until init. */
    public MessagesAsListLoader af;
    private MessageListAdapter adapter;
    /** A refresh asked for before init; init reads the latest page in any case. */
    public boolean ac;
    /** Speaks the list's accessibility texts (the conversation screen). */
    private TextCallback announcer;
    /** The conversation screen, told of the list's file, history and form events. */
    private MessageActionsCallbacks conversationViewCallback;
    /** The agent's typing bubble under the last row. */
    private final TypingIndicatorDecoration typingIndicator = new TypingIndicatorDecoration();

    public ChatMessageListRecyclerView(Context context) {
        this(context, null);
    }

    public ChatMessageListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        addItemDecoration(typingIndicator);
    }

    public final void setAnnouncer(TextCallback announcer) {
        this.announcer = announcer;
    }

    public final void setConversationViewCallback(MessageActionsCallbacks callback) {
        this.conversationViewCallback = callback;
    }

    /** Shows or hides the agent's typing bubble (with the default avatar). */
    public final void setAgentIsTyping(boolean typing, String agentName) {
        typingIndicator.setTyping(typing, "");
        invalidateItemDecorations();
    }

    /** Shows the messages of the dialog from the store; the list then follows the store's changes. */
    public final void init(AmsMessages store, String brandId, String dialogId) {
        if (af != null) {
            af.stop();
            removeOnScrollListener(af.scrollListener);
        }
        af = new MessagesAsListLoader(this, this, store, brandId, dialogId);
        adapter = af.adapter;
        setAdapter(adapter);
        addOnScrollListener(af.scrollListener);
        af.start();
    }

    /**
     * Shows the brand's conversation (the conversation screen, once the list is attached): its
     * messages in every dialog, the menu taking the bubbles' actions, the indicator told whether
     * the last row shows.
     */
    public final void showConversation(String brandId, ScrollListener scrollListener, ContextualItemAdapter menu) {
        init(SdkInstance.getInstance().consumerState.amsMessages, brandId, null);
        adapter.actionListener = menu;
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollListener.onScrollPositionChanged(!canScrollVertically(1));
            }
        });
    }

    /** The connection came (reads the stored messages again: their states changed while away) or went. */
    public final void onConnectionChanged(boolean connected) {
        if (connected && af != null) {
            af.refreshMessages();
        }
    }

    @Override
    public void notifyItemsInserted(int position, int count, int offset) {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void notifyItemRemoved(int position) {
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void notifyItemMoved(int from, int to) {
        adapter.notifyItemMoved(from, to);
    }

    @Override
    public void notifyItemChanged(int position, Bundle payload) {
        adapter.notifyItemChanged(position, payload);
    }

    @Override
    public int currentPosition() {
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }
}
