/*
 * Reuses the password layout for a logon whose purpose is changing the security number. initViews
 * wires the shared views first; the button text is set afterwards, so it replaces any label from
 * the request data. createCredential wraps the field text and the token from submitCredentials.
 * After the logon, LogonActivity reads getActionType to open web banking at the change.
 */
package org.qualaro.bank.logon.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrifen.banking.session.stg.constant.ActionType;
import com.dorrifen.banking.session.stg.exception.CompassValidationException;

import app.core.Credential;
import app.core.PasswordCredential;
import app.core.Preconditions;

import org.banksa.bank.R;
import org.qualaro.bank.logon.view.CredentialsEditText;

/**
 * Changing the security number: the user logs on with the internet password, and web banking
 * then opens at the change of security number.
 */
public final class UpdatePinFragment extends AbstractLogonFragment {

    private CredentialsEditText passwordField;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_password, container, false);
        // Must run before the title is set below, or initViews would overwrite it with the
        // request's button label.
        initViews(rootView);
        ((TextView) rootView.findViewById(R.id.logon_button)).setText(R.string.change_security_number_title);
        passwordField = rootView.findViewById(R.id.internet_password_ET);
        focusField(passwordField);
        return rootView;
    }

    @Override
    public Credential createCredential(byte[] token) throws CompassValidationException {
        // createView must have run first, because it is what assigns passwordField.
        Preconditions.checkNotNull(passwordField);
        PasswordCredential.Builder builder = new PasswordCredential.Builder();
        builder.password = String.valueOf(passwordField.getText());
        builder.token = token;
        return builder.build();
    }

    @Override
    protected boolean hasSecondaryAction() {
        // The switch-method button is hidden even on a registered device.
        return false;
    }

    /** What web banking opens at after this logon. */
    public ActionType getActionType() {
        return ActionType.CHANGE_SECURITY_NUMBER;
    }
}
