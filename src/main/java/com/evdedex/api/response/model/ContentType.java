package com.evdedex.api.response.model;

/**
 * A message's content type as the server writes it ("text/plain" ...).
 */
public enum ContentType {
    text_plain("text/plain"),
    text_structured_content("text/structured-content");

    private final String text;

    ContentType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * The type written as the given text; text/plain for a missing or unknown one.
     */
    public static ContentType fromString(String text) {
        for (ContentType type : values()) {
            if (type.text.equalsIgnoreCase(text)) {
                return type;
            }
        }
        return text_plain;
    }
}
