package com.evdedex.messaging.commands.tasks;

import com.evdedex.messaging.TaskExecutionState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Fetches the history of the brand's conversations, dialog by dialog, and keeps each fetch's state. */
public final class FetchConversationManager {

    private static final Map<String, TaskExecutionState> fetchStates = new ConcurrentHashMap<>();

    /** The fetch state of each dialog by dialog id. */
    public static Map<String, TaskExecutionState> c() {
        return fetchStates;
    }

    /** Forgets the dialogs' fetch states (the conversation screen stopped), so the next screen fetches again. */
    public static void e() {
        fetchStates.clear();
    }
}
