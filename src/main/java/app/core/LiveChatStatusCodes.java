package app.core;

import android.content.Intent;

/**
 * StatusApi for the live chat: a messaging broadcast's status code is its event, the action less
 * its "LP_ON_" prefix and "_INTENT_ACTION" suffix (CONVERSATION_STARTED, CONVERSATION_RESUMED,
 * CONVERSATION_RESOLVED, AGENT_DETAILS_CHANGED).
 */
public final class LiveChatStatusCodes implements StatusApi {
    private static final String PREFIX = "LP_ON_";
    private static final String SUFFIX = "_INTENT_ACTION";

    @Override
    public String getStatusCode(Intent intent) {
        String action = intent.getAction();
        if (action == null || !action.startsWith(PREFIX) || !action.endsWith(SUFFIX)
                || action.length() <= PREFIX.length() + SUFFIX.length()) {
            return null;
        }
        return action.substring(PREFIX.length(), action.length() - SUFFIX.length());
    }
}
