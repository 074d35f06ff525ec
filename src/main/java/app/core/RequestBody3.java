package app.core;

/** A request body of the messaging layer: a text (String) or bytes, with its content type. */
public interface RequestBody3 {
    String getContentType();

    Object getContent();

    boolean isText();
}
