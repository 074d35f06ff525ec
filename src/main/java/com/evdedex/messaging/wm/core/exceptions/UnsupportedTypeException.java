package com.evdedex.messaging.wm.core.exceptions;

/** A value of a type the welcome message store cannot keep. */
public class UnsupportedTypeException extends RuntimeException {
    public UnsupportedTypeException(String message) {
        super(message);
    }
}
