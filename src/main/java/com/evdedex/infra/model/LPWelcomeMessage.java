package com.evdedex.infra.model;

/**
 * The brand's welcome message settings: how often the welcome message is shown.
 */
public class LPWelcomeMessage {

    /** How often the welcome message is shown. */
    public MessageFrequency d = MessageFrequency.FIRST_TIME_CONVERSATION;

    public enum MessageFrequency {
        FIRST_TIME_CONVERSATION,
        EVERY_CONVERSATION
    }
}
