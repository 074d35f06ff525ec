package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.infra.LPConversationHistoryMaxDaysDateType;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;

/**
 * The view params a conversation screen is opened with (parcelled in its intent as view_params).
 */
public final class ChatState2 implements Parcelable {

    /** The campaign the conversation came from, if any. */
    public CampaignInfo attachment;
    /** The screen opens showing the feedback (CSAT) only. */
    public boolean feedbackMode;
    /** The conversation is shown without the input. */
    public boolean readOnly;
    /** Which conversations the screen shows. */
    public LPConversationsHistoryStateToDisplay historyStateToDisplay = LPConversationsHistoryStateToDisplay.ALL;
    /** The monitoring values to ask the engagement with when no conversation is active (not parcelled). */
    public MonitoringParams engagementParams;

    public ChatState2() {
    }

    private ChatState2(Parcel in) {
        if (in.readInt() == 1) {
            attachment = new CampaignInfo();
            attachment.campaignId = (Long) in.readValue(Long.class.getClassLoader());
            attachment.visitorId = in.readString();
        }
        feedbackMode = in.readInt() == 1;
        readOnly = in.readInt() == 1;
        historyStateToDisplay = LPConversationsHistoryStateToDisplay.valueOf(in.readString());
        maxDays = in.readInt();
        maxDaysDateType = LPConversationHistoryMaxDaysDateType.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(attachment == null ? 0 : 1);
        if (attachment != null) {
            out.writeValue(attachment.campaignId);
            out.writeString(attachment.visitorId);
        }
        out.writeInt(feedbackMode ? 1 : 0);
        out.writeInt(readOnly ? 1 : 0);
        out.writeString(historyStateToDisplay.name());
        out.writeInt(maxDays);
        out.writeString(maxDaysDateType.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ChatState2{feedbackMode=" + feedbackMode + ", readOnly=" + readOnly + ", historyStateToDisplay=" + historyStateToDisplay + "}";
    }

    public static final Creator<ChatState2> CREATOR = new Creator<ChatState2>() {
        @Override
        public ChatState2 createFromParcel(Parcel in) {
            return new ChatState2(in);
        }

        @Override
        public ChatState2[] newArray(int size) {
            return new ChatState2[size];
        }
    };

    // Event processor: the history's day limit (AddMultipleMessagesTask shows a closed dialog's messages only within it).
    /** How many days back closed dialogs are shown; -1: no limit. */
    public int maxDays = -1;
    /** Which of a dialog's times the limit is counted from. */
    public LPConversationHistoryMaxDaysDateType maxDaysDateType = LPConversationHistoryMaxDaysDateType.startConversationDate;
}
