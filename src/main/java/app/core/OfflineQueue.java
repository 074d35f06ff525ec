package app.core;

import com.evdedex.infra.model.LPWelcomeMessage;

/** The brand's welcome message settings, shown before the first offline message. */
public interface OfflineQueue {
    LPWelcomeMessage getWelcomeMessage(String brandId);
}
