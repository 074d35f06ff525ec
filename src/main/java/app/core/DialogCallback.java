package app.core;

import android.app.Dialog;

/**
 * A {@link DialogHost} whose hooks do nothing until overridden. The screens name the same two
 * presses in several ways, so a positive press calls every positive hook (onPositive,
 * onPositiveAction, onPositiveClick, onConfirm, onUpdateNow) and a negative press every negative
 * one (onNegativeAction, onNegativeClick, onCancel, onLater); a subclass overrides the one it uses.
 * Text entered in an input dialog goes to onDomainEntered first.
 */
public class DialogCallback implements InputDialogListener {

    private Dialog dialog;

    @Override
    public void onPositive(String input) {
        if (input != null) {
            onDomainEntered(input);
        }
        onPositive();
    }

    @Override
    public void onNegative() {
        onNegativeAction();
        onNegativeClick();
        onCancel();
        onLater();
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onPositive() {
        onPositiveAction();
        onPositiveClick();
        onConfirm();
        onUpdateNow();
    }

    public void onPositiveAction() {
    }

    public void onPositiveClick() {
    }

    public void onConfirm() {
    }

    public void onUpdateNow() {
    }

    public void onNegativeAction() {
    }

    public void onNegativeClick() {
    }

    public void onCancel() {
    }

    public void onLater() {
    }

    @Override
    public void onDomainEntered(String domain) {
    }
}
