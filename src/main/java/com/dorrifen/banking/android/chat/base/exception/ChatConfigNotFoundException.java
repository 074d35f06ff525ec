package com.dorrifen.banking.android.chat.base.exception;

/**
 * Thrown when a config provider has no ChatConfig for the requested chat type.
 */
public class ChatConfigNotFoundException extends RuntimeException {

    public ChatConfigNotFoundException(String message) {
        super(message);
    }
}
