package com.evdedex.infra.messaging_ui.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.core.ConsumerRepository;
import app.core.SdkInstance;
import app.core.TaskExecutor;
import app.core.ToolBarActionClickListener;
import app.core.ToolBarDismissClickListener;
import app.core.ToolBarPresenter;
import app.core.TypingIndicatorDecoration;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;

import org.banksa.bank.R;

/**
 * The conversation screen's toolbar: the assigned agent's name (or the brand's title), whether the
 * agent is typing, and in feedback mode an action and a dismiss for the feedback screen.
 */
public class ConversationToolBar extends Toolbar {

    private String brandId;
    private LPConversationsHistoryStateToDisplay historyState;
    private String agentName;
    private int agentRequest;
    private boolean typing;
    private boolean feedbackMode;
    private boolean fullImageMode;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView avatarView;
    private View actionView;

    public ConversationToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.lpui_toolbar_title);
        subtitleView = findViewById(R.id.lpui_toolbar_typing);
        avatarView = findViewById(R.id.lpui_toolbar_avatar);
        actionView = findViewById(R.id.lpui_toolbar_action);
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setConversationsHistoryStateToDisplay(LPConversationsHistoryStateToDisplay historyState) {
        this.historyState = historyState;
    }

    public void setOnAvatarIconClickListener(View.OnClickListener listener) {
        avatarView.setOnClickListener(listener);
    }

    /**
     * Shows the brand's assigned agent (none for a null id) by the nickname, else the first name,
     * and the picture (avatarUrl) that the users store keeps for the agent.
     */
    public void setAgent(String brandId, String agentId) {
        this.brandId = brandId;
        final int request = ++agentRequest;
        if (agentId == null) {
            agentName = null;
            refresh();
            return;
        }
        ConsumerRepository users = SdkInstance.getInstance().consumerState.repository;
        TaskExecutor.execute(() -> {
            UserProfile agent = users.fetchAgent(agentId);
            String name = agent == null ? null : TextUtils.isEmpty(agent.nickname) ? agent.firstName : agent.nickname;
            post(() -> {
                if (request != agentRequest) {
                    return;
                }
                if (agent != null) {
                    TypingIndicatorDecoration.loadAvatar(avatarView, agent.avatarUrl);
                }
                agentName = name;
                refresh();
            });
        });
    }

    public void setIsTyping(boolean typing) {
        this.typing = typing;
        refresh();
    }

    /**
     * Feedback mode shows the feedback screen's action and makes the navigation button dismiss it;
     * the agent's details are hidden meanwhile.
     */
    public void setFeedBackMode(boolean enabled, ToolBarPresenter presenter) {
        feedbackMode = enabled;
        actionView.setOnClickListener(enabled ? new ToolBarActionClickListener(presenter) : null);
        if (enabled) {
            setNavigationOnClickListener(new ToolBarDismissClickListener(presenter));
        }
        refresh();
    }

    /** The screen under the toolbar whose action the toolbar's action button runs. */
    public void setConversationState(ToolBarPresenter presenter) {
        actionView.setOnClickListener(presenter == null ? null : new ToolBarActionClickListener(presenter));
    }

    public void setFullImageMode(boolean enabled) {
        fullImageMode = enabled;
    }

    /** Hides the agent's details (and the typing line) while a full image is shown. */
    public void hideAgentDetails() {
        titleView.setText("");
        subtitleView.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
    }

    /** Shows the agent's name (or the brand's title when no agent is assigned) and the typing line. */
    public void refresh() {
        if (fullImageMode) {
            hideAgentDetails();
            return;
        }
        boolean agent = !feedbackMode && !TextUtils.isEmpty(agentName);
        titleView.setText(agent ? agentName : getContext().getString(R.string.lp_toolbar_brand_title));
        avatarView.setVisibility(agent ? View.VISIBLE : View.GONE);
        actionView.setVisibility(feedbackMode ? View.VISIBLE : View.GONE);
        subtitleView.setVisibility(agent && typing ? View.VISIBLE : View.GONE);
    }
}
