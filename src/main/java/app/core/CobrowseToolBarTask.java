/*
 * Hides the conversation and secured-form toolbars and shows the cobrowse toolbar with a close
 * icon; showCobrowseToolBar(true) runs it on the UI thread. Unlike the caption task it never calls
 * setSupportActionBar, and its close button reaches onBackPressed through BackClickListener.
 */
package app.core;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import org.banksa.bank.R;

public final class CobrowseToolBarTask implements Runnable {


    private ConversationActivity2 activity;

    public CobrowseToolBarTask(ConversationActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.conversationToolBar.setVisibility(View.GONE);
        activity.securedFormToolBar.setVisibility(View.GONE);
        activity.cobrowseToolBar.setVisibility(View.VISIBLE);
        activity.cobrowseToolBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        activity.cobrowseToolBar.setTitle("");
        activity.cobrowseToolBar.setNavigationContentDescription(R.string.lp_accessibility_message_preview_close_description);
        activity.cobrowseToolBar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.lpinfra_close_btn));
        activity.cobrowseToolBar.setNavigationOnClickListener(new BackClickListener(activity));
    }
}
