/*
 * Runs the password-only logon screen. createView inflates the layout, caps the password at 30
 * characters under the "logon.uplift" config and focuses the field. createCredential packages the
 * typed password and the given token into a PasswordCredential through its builder.
 * showForgotOptions always offers a two-item recovery sheet, and onLogonError clears and refocuses
 * the field after an invalid-user-credentials error.
 */
package org.qualaro.bank.logon.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.session.stg.exception.CompassValidationException;

import java.util.List;

import app.core.BottomSheetFactory;
import app.core.ConfigHolder;
import app.core.ConfigSource;
import app.core.Credential;
import app.core.ForgotUrlItem;
import app.core.PasswordCredential;
import app.core.PasswordSheetListener;
import app.core.Preconditions;
import app.core.UriArrayFactory;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.logon.model.CompassAuthError;
import org.qualaro.bank.logon.view.CredentialsEditText;

public final class PasswordFragment extends AbstractLogonFragment {

    // Fields
    // ======
    private CredentialsEditText passwordField;

    // Methods
    // =======
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_password, container, false);

        if (rootView != null) {
            WindowCompatKt.setDecorFitsSystemWindows(requireHostActivity().getWindow(), false);

            initViews(rootView);
            passwordField = rootView.findViewById(R.id.internet_password_ET);
            if (passwordField != null) {
                // Reuses the ConfigSource cached in ConfigHolder, looking it up only if unset. The
                // "enabled" check ignores case, and a missing value keeps the layout's default
                // length.
                if (ConfigHolder.INSTANCE == null) {
                    ConfigHolder.INSTANCE = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
                }
                if ("enabled".equalsIgnoreCase(ConfigHolder.INSTANCE.getString("logon.uplift"))) {
                    passwordField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
                }
                // Focus goes to the password as soon as the view is built, since it is the
                // screen's only input.
                focusField((View)passwordField);
            }
        }

        return rootView;
    }

    @Override
    public Credential createCredential(byte[] token) throws CompassValidationException {
        TextView textView = passwordField;
        Preconditions.checkNotNull(textView);
        // The text is used as typed, and no length check happens in this fragment, unlike
        // FullCredentialFragment.createCredential.
        String passwordFromUser = String.valueOf(textView.getText());
        PasswordCredential.Builder builder = new PasswordCredential.Builder();
        builder.password = passwordFromUser;
        builder.token = token;
        return builder.build();
    }

    @Override
    protected void showForgotOptions() {
        hideKeyboard();

        // Unlike FullCredentialFragment, this sheet is shown whether or not registration is
        // enabled.
        FragmentManager lifecycleHolder = PasswordFragment.this.getLifecycleHolder();
        String pwdUrl = EnvironmentConfig.getURL("kFForgottenPwdURL");
        ForgotUrlItem forgotPasswordItem =  new ForgotUrlItem(R.string.forgot_password_title, pwdUrl);
        ForgotUrlItem onetime = createHelpItem();
        // Order: the forgot-password link first, then the help item from createHelpItem.
        List<ForgotUrlItem> listWith2Items = UriArrayFactory.toList(new ForgotUrlItem[] {forgotPasswordItem, onetime});
        BottomSheetFactory.show(lifecycleHolder, R.string.forgot_title, listWith2Items).listener = new PasswordSheetListener(this);
    }

    @Override
    public void onLogonError(SBGError error) {
        // Errors of any type other than CompassAuthError are ignored.
        if (!(error instanceof CompassAuthError)) {
            return;
        }
        // Compared by identity with INVALID_USER_CREDENTIALS alone, so other CompassAuthError
        // values leave the field untouched; the other logon fragments use isInvalidCredentialError
        // instead.
        if (error == CompassAuthError.INVALID_USER_CREDENTIALS) {
            TextView textView = passwordField;
            Preconditions.checkNotNull(textView);
            textView.setText("");
            CredentialsEditText credentialsEditText = passwordField;
            Preconditions.checkNotNull(credentialsEditText);
            focusField((View)credentialsEditText);
        }
    }

   /**
    * Static helper that lets other classes move focus back to the password field.
    */
   static public void focusPasswordField(PasswordFragment pwdFragment) {
        CredentialsEditText credentialsEditText = pwdFragment.passwordField;
        Preconditions.checkNotNull(credentialsEditText);
        focusField((View)credentialsEditText);
    }

}
