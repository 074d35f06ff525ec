package com.evdedex.api.response.model;

/**
 * A dialog of a conversation as the server describes it; l is its channel.
 */
public class MultiDialog {

    public enum ChannelType {
        MESSAGING,
        COBROWSE
    }

    public ChannelType l = ChannelType.MESSAGING;
}
