package app.core;

/**
 * The chat agent's details as the messaging layer reports them.
 */
public final class ChatAgentInfo {
    public String mAgentId;
    public String mFirstName;
    public String mLastName;
    public String mAvatarURL;
    public String mEmployeeId;
    public String mNickName;
}
