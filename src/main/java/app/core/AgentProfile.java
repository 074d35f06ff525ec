package app.core;

import com.evdedex.api.response.model.UserProfile;

/**
 * An agent's details as the account's user configuration (le-users) gives them, kept by the
 * messaging layer for the conversation's assigned agent.
 */
public final class AgentProfile {
    public final String firstName;
    public final String lastName;
    public final UserProfile.UserType userType;
    public String avatarUrl;
    public String accountId;
    public String employeeId;
    public String agentId;
    /** The agent's nickname; "" when the configuration has none. */
    public String displayName;
    public final AgentInfo agentInfo = new AgentInfo();

    /** The agent's identity in the account. */
    public static final class AgentInfo {
        public String jitId;
    }

    public AgentProfile(String firstName, String lastName, UserProfile.UserType userType) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.userType = userType;
    }
}
