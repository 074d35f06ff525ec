package com.evdedex.messaging;

/** Where a task of a group stands. */
public enum TaskExecutionState {
    CREATED, STARTED, SUCCESS, FAILURE
}
