package app.core;

/** What the message input asks of the conversation before it starts a voice recording. */
public interface EnterMessageListener {
    void onVoiceRecordRequested(EnterMessageCallback callback);
}
