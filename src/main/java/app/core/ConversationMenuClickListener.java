/*
 * Click listener that calls ConversationActivity's static menu handler for the activity given at
 * construction, ignoring the clicked View.
 */
package app.core;

import android.view.View;

import com.dorrifen.banking.android.chat.livechat.ui.activity.ConversationActivity;

public final class ConversationMenuClickListener implements View.OnClickListener {
    private ConversationActivity activity;

    @Override
    public final void onClick(View view) {
        ConversationActivity.onMenuClicked(this.activity);
    }

    public ConversationMenuClickListener(ConversationActivity activity) {
        this.activity = activity;
    }
}
