package app.core;

/** Told when a history fetch has gone through all of its dialogs. */
public interface FetchConversationCallback {
    void onFetched();
}
