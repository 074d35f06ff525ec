/*
 * An immutable description of what a snackbar shows: a message as a resource id or a string, an
 * optional action with its click listener, a duration and an accessibility flag. Callers set the
 * public fields of a Builder and pass it to the public constructor. That constructor copies each
 * field once, so later changes to the builder do not reach the message.
 */
package com.dorrifen.banking.android.commons.ui.snackbar;

import android.view.View;

import java.io.Serializable;

public class SnackbarMessage implements Serializable {
    private final int messageResId;
    private final String message;
    private final int actionResId;
    /**
     * This field is transient because a click listener is not serializable, so after
     * deserialization it is null and getListener returns null.
     */
    private final transient View.OnClickListener clickListener;
    private final int duration;
    private final boolean accessibilityReadOutOnly;

    /**
     * Mutable holder for the values of a SnackbarMessage.
     */
    public static class Builder {
        public int messageResId;
        public String message;
        public int actionResId;
        public View.OnClickListener listener;
        public int duration = 0;
        public boolean accessibilityReadOutOnly;

    }

    private SnackbarMessage(Builder builder) {
        messageResId = builder.messageResId;
        message = builder.message;
        actionResId = builder.actionResId;
        clickListener = builder.listener;
        duration = builder.duration;
        accessibilityReadOutOnly = builder.accessibilityReadOutOnly;
    }

    /**
     * The form the screens call; the second argument is not used.
     */
    public SnackbarMessage(Builder builder, Object unused) {
        this(builder);
    }

    public int getMessageResId() {
        return messageResId;
    }

    public String getMessage() {
        return message;
    }

    public int getActionResId() {
        return actionResId;
    }

    public View.OnClickListener getListener() {
        return clickListener;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isAccessibilityReadOutOnly() {
        return accessibilityReadOutOnly;
    }
}
