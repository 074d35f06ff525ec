package com.evdedex.lpappointmentscheduler.logger;

/**
 * The levels the appointment scheduler logs at.
 */
public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
