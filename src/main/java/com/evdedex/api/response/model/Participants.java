package com.evdedex.api.response.model;

public class Participants {

    public enum ParticipantRole {
        CONSUMER,
        AGENT,
        CONTROLLER
    }
}
