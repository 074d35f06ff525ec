package com.evdedex.api.response.types;

/**
 * The satisfaction survey (CSAT) of a conversation.
 */
public final class CSAT {

    private CSAT() {
    }

    /** Whether the survey was shown for a conversation; travels and is kept as its value. */
    public enum CSAT_SHOW_STATUS {
        NO_VALUE(-1),
        NOT_SHOWN(0),
        SHOWN(1);

        private final int value;

        CSAT_SHOW_STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The status of a value; an unknown value is NO_VALUE. */
        public static CSAT_SHOW_STATUS parse(int value) {
            for (CSAT_SHOW_STATUS status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return NO_VALUE;
        }
    }
}
