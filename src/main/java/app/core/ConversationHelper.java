package app.core;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.Infra;

/** A conversation's participants (without a dialog yet) and its time to respond. */
public final class ConversationHelper {
    private final ProfileUpdater profileUpdater;
    private final ConsumerState consumerState;
    /** The off-hours end given to the last calculateTtr; updateTtr, which follows it, hands it on. */
    private long delayUntil;

    public ConversationHelper(ConsumerState consumerState) {
        profileUpdater = new ProfileUpdater(consumerState);
        this.consumerState = consumerState;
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
        this.delayUntil = delayUntil;
        if (manualTtr > 0) {
            return manualTtr;
        }
        if (ttr <= 0) {
            return -1;
        }
        long now = System.currentTimeMillis();
        return ttr + (delayUntil > now ? delayUntil : now);
    }

    /**
     * Keeps the brand's TTR type and effective TTR; unless auto messages or a post-survey dialog
     * disable them, the conversation's TtrManager then tells the off hours (the screen's banner) and,
     * when one is due, the time to respond (the screen's snackbar).
     */
    public void updateTtr(TTRType ttrType, long effectiveTtr, String brandId) {
        Preferences2.setString("TTR_TYPE", brandId, ttrType.name());
        Preferences2.setLong("EFFECTIVE_TTR", brandId, effectiveTtr);
        ConversationRecord conversation = consumerState.conversationStore.getConversation(brandId);
        if (conversation == null || TtrManager.isAutoMessagesEnabled(brandId) || TtrManager.isPostSurveyDialog()) {
            return;
        }
        TtrManager timer = conversation.offHoursTimer;
        timer.effectiveTtr = effectiveTtr;
        timer.delayTillWhen = delayUntil;
        timer.handleOffHours(brandId, delayUntil);
        long wait = effectiveTtr > 0 ? timer.nextTtrDelay() : -1;
        if (wait >= 0) {
            timer.ticker = timer.new TtrUpdater(0, effectiveTtr, brandId);
            Infra.instance.getApplicationHandler().postDelayed(timer.ticker, wait);
        }
    }
}
