package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.infra.LPConversationHistoryMaxDaysDateType;
import com.evdedex.infra.LPConversationsHistoryStateToDisplay;

/**
 * The view params a conversation screen is opened with (passed as the parcelable "view_params"):
 * read-only or feedback mode, which history to show and how many days back (-1: no limit).
 */
public final class ChatState2 implements Parcelable {

    /** The campaign the conversation came from, if any (kept in memory, not parcelled). */
    public CampaignInfo attachment;
    public boolean readOnly;
    public boolean feedbackMode;
    public LPConversationsHistoryStateToDisplay historyStateToDisplay;
    public int maxDays = -1;
    public LPConversationHistoryMaxDaysDateType maxDaysDateType = LPConversationHistoryMaxDaysDateType.startConversationDate;

    public ChatState2() {
    }

    private ChatState2(Parcel in) {
        readOnly = in.readInt() != 0;
        feedbackMode = in.readInt() != 0;
        int history = in.readInt();
        historyStateToDisplay = history < 0 ? null : LPConversationsHistoryStateToDisplay.values()[history];
        maxDays = in.readInt();
        maxDaysDateType = LPConversationHistoryMaxDaysDateType.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(readOnly ? 1 : 0);
        out.writeInt(feedbackMode ? 1 : 0);
        out.writeInt(historyStateToDisplay == null ? -1 : historyStateToDisplay.ordinal());
        out.writeInt(maxDays);
        out.writeInt(maxDaysDateType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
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
}
