package app.core;

/**
 * A {@link DialogHost} for a dialog with a text field: the entered text is handed over when the
 * positive button is pressed.
 */
public interface InputDialogListener extends DialogHost {

    void onDomainEntered(String domain);
}
