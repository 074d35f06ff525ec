/*
 * Click listener that calls ConversationActivity's static close handler for the activity given at
 * construction, ignoring the clicked View.
 */
package app.core;

import android.view.View;

import com.dorrifen.banking.android.chat.livechat.ui.activity.ConversationActivity;

public final class ConversationCloseClickListener implements View.OnClickListener {
    private ConversationActivity activity;

    @Override
    public final void onClick(View view) {
        ConversationActivity.onCloseClicked(this.activity);
    }

    public ConversationCloseClickListener(ConversationActivity activity) {
        this.activity = activity;
    }
}
