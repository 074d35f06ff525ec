package com.dorrifen.banking.commons.json;

/**
 * JSON that could not be read as the requested type.
 */
public class JsonParserException extends Exception {

    public JsonParserException(Throwable cause) {
        super(cause);
    }
}
