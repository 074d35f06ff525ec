package app.core;

/** Told the details of an agent whose profile was fetched (on the main thread). */
public interface AgentInfoListener {

    void onAgentInfo(ChatAgentInfo info);
}
