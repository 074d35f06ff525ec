/*
 * A CredentialsEditText that adds one setter, which caps the length of its input.
 */
package org.qualaro.bank.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import org.qualaro.bank.logon.view.CredentialsEditText;

/**
 * The security number field: digits only, at most the PIN's length.
 */
public class PinEditText extends CredentialsEditText {

    public PinEditText(Context context) {
        super(context);
    }

    public PinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setFilters replaces every filter set before, including any from XML; for example,
     * setMaxLength(4) leaves only a four-character limit.
     */
    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }
}
