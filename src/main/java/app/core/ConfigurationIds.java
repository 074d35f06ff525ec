package app.core;

import org.banksa.bank.R;

/** The messaging layer's settings, as resource ids for ConfigurationResources. */
public final class ConfigurationIds {
    private ConfigurationIds() {
    }

    public static final class bool {
        /** Whether the consumer sends read receipts for the agent's messages. */
        public static final int readAckMode = R.bool.lp_read_ack_mode;
    }

    public static final class Integers {
        /** Seconds before the first message of a new conversation is shown. */
        public static final int firstMessageDelay = R.integer.lp_first_message_delay_seconds;
        /** Seconds between time-to-respond updates. */
        public static final int ttrFrequency = R.integer.lp_ttr_frequency_seconds;
        /** Seconds a message may stay pending before it is marked failed. */
        public static final int pendingMessagesTime = R.integer.lp_pending_messages_time_seconds;
    }
}
