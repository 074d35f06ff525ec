package com.evdedex.infra;

/** Which conversations the screen shows: the open one only, the closed ones only, or all. */
public enum LPConversationsHistoryStateToDisplay {
    OPEN, CLOSE, ALL
}
