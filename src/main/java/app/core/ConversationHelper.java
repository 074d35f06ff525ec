package app.core;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.types.TTRType;

/** A conversation's participants (without a dialog yet) and its time to respond. */
public final class ConversationHelper {
    private final ProfileUpdater profileUpdater;

    public ConversationHelper(ConsumerState consumerState) {
        profileUpdater = new ProfileUpdater(consumerState);
    }

    /** The participants' profiles, kept for the conversation (its main dialog bears its id). */
    public void updateParticipants(String brandId, String[] userIds, UserProfile.UserType userType, String conversationId,
            boolean byConversation, boolean updateUi) {
        profileUpdater.updateProfiles(brandId, userIds, userType, conversationId, updateUi);
    }

    /**
     * When the brand is to answer: the consumer's manual choice when set, else the TTR after now or
     * after the end of a delay still to come (off hours); -1 without a TTR.
     */
    public long calculateTtr(long ttr, long manualTtr, long delayUntil, long delay) {
        if (manualTtr > 0) {
            return manualTtr;
        }
        if (ttr <= 0) {
            return -1;
        }
        long now = System.currentTimeMillis();
        return ttr + (delayUntil > now ? delayUntil : now);
    }

    /** Keeps the brand's TTR type and effective TTR (the conversation screen's TTR bar reads them). */
    public void updateTtr(TTRType ttrType, long effectiveTtr, String brandId) {
        Preferences2.setString("TTR_TYPE", brandId, ttrType.name());
        Preferences2.setLong("EFFECTIVE_TTR", brandId, effectiveTtr);
    }
}
