package app.core;

import com.evdedex.infra.model.LPWelcomeMessage;

/**
 * The brand's offline messaging (lp_is_offline_messaging_enabled): whether it is on and the
 * socket is up, the post-survey dialog (PCS) behaviour (0 send, 1 drop, 2 resolve the survey
 * first), and the hooks that send a queued message and resolve a survey dialog.
 */
public interface OfflineConfig {
    String getBrandId();

    /** The consumer whose queued messages are kept. */
    String getUserId();

    boolean isEnabled();

    boolean isConnected();

    boolean isOfflineWelcomeMessageEnabled();

    int getPcsDialogBehavior();

    void setRequestTimestamp(long timestamp);

    void resolvePcsDialog(String dialogId, String reason);

    void addWelcomeMessage(String brandId, String dialogId, LPWelcomeMessage message);

    /** Sends one queued message in its dialog. */
    void enqueue(MessageEntry item);
}
