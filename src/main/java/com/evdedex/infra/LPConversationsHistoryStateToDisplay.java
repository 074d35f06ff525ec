package com.evdedex.infra;

/** Which conversations the history shows: only the open one, or only the closed ones (null: both). */
public enum LPConversationsHistoryStateToDisplay {
    OPEN,
    CLOSE
}
