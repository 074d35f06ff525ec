package com.dorrifen.banking.broadcast.services.model;

import java.util.List;

/**
 * The broadcast messages the content service publishes, in its order.
 */
public final class BroadcastMessageResult {

    private List<BroadcastMessage> messages;

    public List<BroadcastMessage> getMessages() {
        return messages;
    }
}
