package com.evdedex.monitoring.sdk.callbacks;

/**
 * Why a monitoring call failed.
 */
public enum MonitoringErrorType {
    NOT_INITIALIZED,
    NO_NETWORK,
    CSDS_ERROR,
    REQUEST_ERROR
}
