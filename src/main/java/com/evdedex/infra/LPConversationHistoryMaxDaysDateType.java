package com.evdedex.infra;

/** Which time of a dialog the history's day limit (ChatState2.maxDays) is counted from: its start or its end. */
public enum LPConversationHistoryMaxDaysDateType {
    startConversationDate, endConversationDate
}
