package app.core;

import com.evdedex.infra.Infra;

/**
 * Handles agent profile data fetched from the EvdeDex API.
 * Fills a {@link ChatAgentInfo} object with the agent's name, employee id,
 * avatar and nickname and posts it on the main thread.
 */
public final class AgentProfileCallback implements AsyncTask2.Callback {
    private String agentId;

    /**
     * Called when the agent profile fetch completes.
     * Converts the profile into a {@link ChatAgentInfo} object and
     * dispatches the agent info on the main thread.
     *
     * @param result the agent profile, or null if the fetch failed
     */
    @Override
    public final void onResult(Object result) {
        String agentId = this.agentId;
        AgentProfile profile = (AgentProfile) result;
        ChatAgentInfo info = new ChatAgentInfo();

        // A null profile still sends an empty ChatAgentInfo, with no agent id set, so the listener
        // is told either way.
        if (profile != null) {
            info.mFirstName = profile.firstName;
            info.mLastName = profile.lastName;
            info.mAvatarURL = profile.avatarUrl;
            info.mEmployeeId = profile.employeeId;
            info.mNickName = profile.displayName;
            info.mAgentId = agentId;
        }

        // The listener is read when the result arrives, not when the fetch began.
        AgentInfoListener target = SdkInstance.getInstance().consumerState.agentInfoListener;
        // Delivery is posted to the main thread, so the listener never runs on the fetch thread.
        Infra.instance.postOnMainThread(new AgentInfoDispatch(target, info));
    }

    /**
     * Constructor that binds this callback to an agent's ID.
     *
     * @param agentId the unique identifier of the agent whose profile is being fetched
     */
    public AgentProfileCallback(String agentId) {
        super();
        this.agentId = agentId;
    }

}
