package com.evdedex.messaging;

/** The step after the socket opened that failed. */
public enum SocketTaskType {
    GET_CLOCK, GET_USER, PENDING_MESSAGES, AGENT_USER, SUBSCRIBE_CONVERSATIONS, QUERY_MESSAGES
}
