package com.dorrifen.banking.broadcast.services.constant;

/**
 * The platform a broadcast message is meant for; a message lists the platforms by these names.
 */
public enum Platform {
    ANDROID_PHONE
}
