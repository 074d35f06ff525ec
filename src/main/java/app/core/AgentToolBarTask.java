/*
 * Swaps the conversation toolbar for the secured-form toolbar, showing the given agent name;
 * ConversationActivity2 posts it through runOnUiThread when showAgentToolBar is called with true.
 * The task writes the activity's package-private toolbar fields directly, so setupToolBars must
 * already have assigned them. The close button it installs leads back to the activity's
 * onBackPressed.
 */
package app.core;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import org.banksa.bank.R;

public final class AgentToolBarTask implements Runnable {

    private ConversationActivity2 activity;
    private String agentName;

    public AgentToolBarTask(ConversationActivity2 activity, String agentName) {
        this.activity = activity;
        this.agentName = agentName;
    }

    @Override
    public final void run() {
        activity.conversationToolBar.setVisibility(View.GONE);
        activity.securedFormToolBar.setVisibility(View.VISIBLE);
        activity.securedFormToolBar.setAgentName(agentName);
        // The focus event lets accessibility services announce the toolbar that just became
        // visible.
        activity.securedFormToolBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        activity.setTitle(activity.getAppLabel());
        activity.securedFormToolBar.setTitle("");
        activity.securedFormToolBar.setNavigationContentDescription(R.string.lp_tool_bar_close_button_description);
        activity.securedFormToolBar.setNavigationIcon(activity.getResources().getDrawable(R.drawable.lpinfra_close_btn));
        activity.securedFormToolBar.setNavigationOnClickListener(new CaptionBackListener(activity));
    }
}
