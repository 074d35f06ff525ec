package app.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/** Enables the transfer button while an amount is typed. */
public final class TransferTextWatcher implements TextWatcher {
    private final EditText amountField;
    private final Button button;

    public TransferTextWatcher(EditText amountField, Button button) {
        this.amountField = amountField;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        BalanceFormatter.setButtonEnabled(amountField.getText().length() > 0, button);
    }
}
