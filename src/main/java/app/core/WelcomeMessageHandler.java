package app.core;

import com.evdedex.infra.model.LPWelcomeMessage;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;

import java.util.Map;

/**
 * Shows the brand's welcome message (its "<dialogId>-wm" row) in the conversation. A changed
 * welcome message replaces the shown one; after reset, one already shown is kept.
 */
public final class WelcomeMessageHandler implements OfflineQueue {
    private final ConsumerState consumerState;
    private boolean replaceShown = true;

    public WelcomeMessageHandler(ConsumerState consumerState) {
        this.consumerState = consumerState;
    }

    /** From now on a welcome message already shown is kept as it is. */
    public void reset() {
        replaceShown = false;
    }

    /** The brand's welcome message settings, null when the brand has none. */
    public LPWelcomeMessage getWelcomeMessage(String brandId) {
        Map<String, LPWelcomeMessage> welcomeMessages = MonitoringSdk.getState().welcomeMessages;
        return welcomeMessages == null ? null : welcomeMessages.get(brandId);
    }

    public void showWelcomeMessage(String brandId, LPWelcomeMessage message, String dialogId, MessagingChatMessage.MessageState state) {
        AmsMessages amsMessages = consumerState.amsMessages;
        if (!replaceShown && amsMessages.hasWelcomeMessage(dialogId)) {
            return;
        }
        amsMessages.addWelcomeMessage(brandId, dialogId, message, state);
    }
}
