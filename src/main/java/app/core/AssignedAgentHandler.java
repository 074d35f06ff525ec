package app.core;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.infra.Infra;

/**
 * The open dialog's assigned agent was read: the conversation names the agent in its typing
 * announcements and the host shows the agent; with no agent both are cleared.
 */
public final class AssignedAgentHandler implements AsyncTask2.ResultCallback<UserProfile> {
    private final ConversationFragment fragment;
    private final String dialogId;

    public AssignedAgentHandler(ConversationFragment fragment, String dialogId) {
        this.fragment = fragment;
        this.dialogId = dialogId;
    }

    @Override
    public void onResult(UserProfile agent) {
        Logger4.debug("AssignedAgentHandler", "assigned agent of dialog " + dialogId + ": " + (agent == null ? null : agent.userId), null);
        Infra.instance.postOnMainThread(() -> {
            fragment.brandName = agent == null ? null : agent.nickname;
            fragment.fragmentHost.setTypingMessage(fragment.brandId, agent == null ? null : agent.userId);
            fragment.fragmentHost.setPendingUrl(agent == null ? null : agent.avatarUrl);
        });
    }
}
