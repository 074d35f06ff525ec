/*
 * Deferred task that, when run, sets up the default conversation view of a ConversationActivity
 * from the chat parameters and chat state captured at construction.
 */
package app.core;

import com.dorrifen.banking.android.chat.livechat.ui.activity.ConversationActivity;

public  final  class ConversationSetupRunnable implements Runnable {
    private ConversationActivity activity;
    private AuthParams chatMessageModel;
    private ChatState2 chatState;

    @Override
    public final void run(){
        ConversationActivity conversationActivity = this.activity;
        AuthParams chat = this.chatMessageModel;
        ChatState2 conversationData = this.chatState;
        // All three captured values must be non-null when the task runs; a failed check stops it
        // before any view work starts.
        Preconditions.checkNotNullParameter((Object) conversationActivity, "");
        Preconditions.checkNotNullParameter((Object) chat, "");
        Preconditions.checkNotNullParameter((Object) conversationData, "");
        // The conversation view is fetched from the activity at run time, not when the task is
        // built.
        ConversationActivity.setupDefaultConversationView(conversationActivity, ConversationActivity.getConversationView(conversationActivity), chat, conversationData);
    }

    public ConversationSetupRunnable(ConversationActivity activity, AuthParams chatMessageModel, ChatState2 chatState2)
    {
        this.activity = activity;
        this.chatMessageModel = chatMessageModel;
        this.chatState = chatState2;
    }

}
