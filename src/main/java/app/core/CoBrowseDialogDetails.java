package app.core;

/** A co-browse dialog of a conversation change; content is the dialog as the server sent it. */
public final class CoBrowseDialogDetails extends DialogDetails {
    public String content;
}
