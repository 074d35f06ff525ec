/*
 * Click listener that calls ConversationActivity's static retry handler for the activity given at
 * construction, ignoring the clicked View.
 */
package app.core;

import android.view.View;

import com.dorrifen.banking.android.chat.livechat.ui.activity.ConversationActivity;

public final class ConversationRetryClickListener implements View.OnClickListener {
    private ConversationActivity activity;

    @Override
    public final void onClick(View view) {
        ConversationActivity.onRetryClicked(this.activity);
    }

    public ConversationRetryClickListener(ConversationActivity activity) {
        this.activity = activity;
    }
}
