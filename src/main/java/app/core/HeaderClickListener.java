/*
 * Avatar click handler that ConversationActivity2 installs while resumed. It reads the activity's
 * pendingUrl at click time and, when that is non-empty, asks MessagingUiManager to fetch consumer
 * data for it.
 */
package app.core;

import android.text.TextUtils;
import android.view.View;

public final class HeaderClickListener implements View.OnClickListener {
    private ConversationActivity2 activity;

    public HeaderClickListener(ConversationActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String str = activity.pendingUrl;
        if (!TextUtils.isEmpty(str)){
            MessagingUiManager.getInstance().fetchConsumerData(str);
        }
    }
}
