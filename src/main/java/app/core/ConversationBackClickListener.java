/*
 * Click listener that calls ConversationActivity's static back handler for the activity given at
 * construction, ignoring the clicked View.
 */
package app.core;

import android.view.View;

import com.dorrifen.banking.android.chat.livechat.ui.activity.ConversationActivity;

public final class ConversationBackClickListener implements View.OnClickListener {
    private ConversationActivity activity;

    @Override
    public final void onClick(View view) {
        ConversationActivity.onBackClicked(this.activity);
    }

    public ConversationBackClickListener(ConversationActivity activity) {
        this.activity = activity;
    }
}
