/*
 * Singleton helper that shows OK dialogs and OK/Cancel dialogs. Each overload turns resource ids
 * into strings with context.getString and fills in defaults (no title, no listener, the btn_ok and
 * cancel labels, cancelable true). The calls chain down to one of two methods that build and show
 * the AlertDialog. The boolean result says whether a dialog was shown: it is false only when the
 * message is null.
 */
package com.dorrifen.banking.android.commons.util;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import androidx.appcompat.app.AlertDialog;

import org.banksa.bank.R;

public enum AlertDialogUtil {
    INSTANCE;

    public final boolean showOkDialog(Context context, int messageResId) {
        return showOkDialog(context, context.getString(messageResId));
    }

    public final boolean showOkDialog(Context context, String message) {
        // Passes a null title and a null listener; with a null listener the OK button still closes
        // the dialog but runs no code.
        return showOkDialog(context, null, message, null);
    }

    public final boolean showOkDialog(Context context, int titleResId, int messageResId) {
        return showOkDialog(context, context.getString(titleResId), context.getString(messageResId));
    }

    /**
     * Whatever its parameter name, the first String becomes the dialog title in the full overload,
     * and null leaves the title out.
     */
    public final boolean showOkDialog(Context context, String messageResId, String message) {
        return showOkDialog(context, messageResId, message, null);
    }

    public final boolean showOkDialog(Context context, int messageResId, OnClickListener onPositiveClick) {
        return showOkDialog(context, context.getString(messageResId), onPositiveClick);
    }

    public final boolean showOkDialog(Context context, String message, OnClickListener onPositiveClick) {
        return showOkDialog(context, null, message, onPositiveClick);
    }

    public final boolean showOkDialog(Context context, int titleResId, int messageResId, OnClickListener onPositiveClick) {
        return showOkDialog(context, context.getString(titleResId), context.getString(messageResId), onPositiveClick);
    }

    public final boolean showOkDialog(Context context, String messageResId, String message, OnClickListener onPositiveClick) {
        // Supplies the btn_ok label; this path ends in the five-argument overload, which adds
        // cancelable true.
        return showOkDialog(context, messageResId, message, context.getString(R.string.btn_ok), onPositiveClick);
    }

    public final boolean showOkDialog(Context context, int titleResId, int messageResId, int okButtonResId, OnClickListener onPositiveClick) {
        return showOkDialog(context, context.getString(titleResId), context.getString(messageResId), context.getString(okButtonResId), onPositiveClick);
    }

    /**
     * Returns false and shows nothing when message is null; otherwise it creates and shows the
     * dialog at once and returns true. The context is the one the builder uses to theme and show
     * the dialog.
     */
    public final boolean showOkDialog(Context context, String title, String message, String okButton, OnClickListener onPositiveClick, boolean cancelable) {
        if (message == null) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(okButton, onPositiveClick);
        // With cancelable false, back presses and taps outside the dialog do not close it, so only
        // the button can.
        builder.setCancelable(cancelable);
        builder.create().show();
        return true;
    }

    public final boolean showOkDialog(Context context, String title, String message, String okButton, OnClickListener onPositiveClick) {
        // Cancelable defaults to true here; call the six-argument overload to make the button the
        // only way out.
        return showOkDialog(context, title, message, okButton, onPositiveClick, true);
    }

    public final boolean showOkCancelDialog(Context context, int messageResId, OnClickListener onPositiveClick) {
        return showOkCancelDialog(context, context.getString(messageResId), onPositiveClick);
    }

    public final boolean showOkCancelDialog(Context context, String message, OnClickListener onPositiveClick) {
        // With a null negative listener, Cancel still closes the dialog but runs no code.
        return showOkCancelDialog(context, message, onPositiveClick, null);
    }

    public final boolean showOkCancelDialog(Context context, int messageResId, OnClickListener onPositiveClick, OnClickListener onNegativeClick) {
        return showOkCancelDialog(context, context.getString(messageResId), onPositiveClick, onNegativeClick);
    }

    public final boolean showOkCancelDialog(Context context, String message, OnClickListener onPositiveClick, OnClickListener onNegativeClick) {
        return showOkCancelDialog(context, null, message, onPositiveClick, onNegativeClick);
    }

    public final boolean showOkCancelDialog(Context context, int titleResId, int messageResId, OnClickListener onPositiveClick, OnClickListener onNegativeClick) {
        return showOkCancelDialog(context, context.getString(titleResId), context.getString(messageResId), onPositiveClick, onNegativeClick);
    }

    public final boolean showOkCancelDialog(Context context, String messageResId, String message, OnClickListener onPositiveClick, OnClickListener onNegativeClick) {
        // Supplies the btn_ok and cancel labels; as in showOkDialog, the first String is used as
        // the title.
        return showOkCancelDialog(context, messageResId, message, context.getString(R.string.btn_ok), context.getString(R.string.cancel), onPositiveClick, onNegativeClick);
    }

    public final boolean showOkCancelDialog(Context context, int titleResId, int messageResId, int okButtonResId, int cancelButtonResId, OnClickListener onPositiveClick, OnClickListener onNegativeClick) {
        return showOkCancelDialog(context, context.getString(titleResId), context.getString(messageResId), context.getString(okButtonResId), context.getString(cancelButtonResId), onPositiveClick, onNegativeClick);
    }

    /**
     * Same steps as the OK builder, plus a negative button, but it never calls setCancelable, so
     * the builder's default of cancelable applies.
     */
    public final boolean showOkCancelDialog(Context context, String title, String message, String okButton, String cancelButton, OnClickListener onPositiveClick, OnClickListener onNegativeClick) {
        if (message == null) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(okButton, onPositiveClick);
        builder.setNegativeButton(cancelButton, onNegativeClick);
        builder.create().show();
        return true;
    }
}
