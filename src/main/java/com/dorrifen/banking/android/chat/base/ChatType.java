package com.dorrifen.banking.android.chat.base;

/**
 * The chat services the app can be configured for.
 */
public enum ChatType {
    LIVE_PERSON
}
