package com.dorrifen.banking.commons.upgrade.constant;

/**
 * How an upgrade task is run.
 */
public enum TaskExecMode {
    PARALLEL_EXECUTOR
}
