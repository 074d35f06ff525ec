package app.core;

/**
 * Keeps the dialog that a DialogShower showed; null until it is shown.
 */
public final class DialogHolder {
    public BaseDialogFragment dialog;
}
