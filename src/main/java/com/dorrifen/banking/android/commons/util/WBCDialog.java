package com.dorrifen.banking.android.commons.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.core.BaseDialogFragment;

import org.banksa.bank.R;

/**
 * The app's alert dialog: an optional title, a message and up to two buttons. Each text is given
 * as a string, or as a resource when the string is null (-1 for none); without a confirm label the
 * confirm button reads OK. Confirming tells the listener (onConfirmed) and the callback
 * (onConfirm); the cancel button, or cancelling when the dialog allows it, tells the listener's
 * onCancelled.
 */
public class WBCDialog extends BaseDialogFragment {

    public Listener listener;
    private Params params = new Params();
    private Callback callback;

    public static WBCDialog create(Builder builder) {
        WBCDialog dialog = new WBCDialog();
        dialog.params = builder.params;
        dialog.callback = builder.callback;
        dialog.listener = builder.listener;
        dialog.setCancelable(builder.params.cancellable);
        return dialog;
    }

    public static WBCDialog newInstance(Builder builder) {
        return create(builder);
    }

    private String text(String text, int res) {
        return text != null ? text : res > 0 ? getString(res) : null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (params.showTitle) {
            builder.setTitle(text(params.titleText, params.titleRes));
        }
        builder.setMessage(text(params.messageText, params.messageRes));
        String positive = text(params.positiveButtonText, params.positiveButtonRes);
        builder.setPositiveButton(positive != null ? positive : getString(R.string.btn_ok), (d, which) -> {
            if (listener != null) {
                listener.onConfirmed(this);
            }
            if (callback != null) {
                callback.onConfirm(this);
            }
        });
        String negative = text(params.negativeButtonText, params.negativeButtonRes);
        if (negative != null) {
            builder.setNegativeButton(negative, (d, which) -> cancelled());
        }
        return builder.create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        cancelled();
    }

    private void cancelled() {
        if (listener != null) {
            listener.onCancelled(this);
        }
    }

    /** What the dialog shows and whether it can be cancelled (it can unless told otherwise). */
    public static final class Params {
        public boolean showTitle;
        public String titleText;
        public int titleRes = -1;
        public String messageText;
        public int messageRes = -1;
        public String positiveButtonText;
        public int positiveButtonRes = -1;
        public String negativeButtonText;
        public int negativeButtonRes = -1;
        public boolean cancellable = true;
    }

    public static final class Builder {
        public final Params params = new Params();
        public Listener listener;
        public Callback callback;
    }

    /** Told how the dialog was answered. */
    public interface Listener {
        void onConfirmed(WBCDialog dialog);

        void onCancelled(WBCDialog dialog);
    }

    /** A listener that does nothing unless its subclass says otherwise. */
    public static class DefaultListener implements Listener {
        @Override
        public void onConfirmed(WBCDialog dialog) {
        }

        @Override
        public void onCancelled(WBCDialog dialog) {
        }
    }

    /** An action the dialog's builder attaches to confirming, besides the listener. */
    public abstract static class Callback {
        public void onConfirm(WBCDialog dialog) {
        }
    }
}
