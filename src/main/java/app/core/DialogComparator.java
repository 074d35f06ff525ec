package app.core;

import java.util.Comparator;

/** Orders a conversation's dialogs by creation time, earliest first. */
public final class DialogComparator implements Comparator<DialogDetails> {
    @Override
    public int compare(DialogDetails first, DialogDetails second) {
        return Long.compare(first.creationTs, second.creationTs);
    }
}
