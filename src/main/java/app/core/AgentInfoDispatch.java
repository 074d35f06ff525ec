package app.core;

/** Hands fetched agent details to the listener (nothing when there is none). */
final class AgentInfoDispatch implements Runnable {
    private final AgentInfoListener listener;
    private final ChatAgentInfo info;

    AgentInfoDispatch(AgentInfoListener listener, ChatAgentInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onAgentInfo(info);
        }
    }
}
