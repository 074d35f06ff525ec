package com.evdedex.infra;

/** Which date of a conversation the history's day limit counts from. */
public enum LPConversationHistoryMaxDaysDateType {
    startConversationDate,
    endConversationDate
}
