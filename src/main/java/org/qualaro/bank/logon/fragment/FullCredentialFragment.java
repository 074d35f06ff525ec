/*
 * Runs the full logon screen, where the user enters a customer access number (CAN), a security
 * number and an internet password. createView inflates the layout and sets hints and length limits
 * from the "logon.uplift" and "logon.uplift.cardlogon" config values. It also decides whether the
 * SSI setup switch is shown and whether it starts checked, links the issue-number spinner to the
 * CAN length, and shows a registration link when the navigator allows it. createCustomerNumber and
 * createCredential read the fields back and reject bad lengths with CompassValidationException.
 * onLogonError clears the secret fields after an invalid-credential error.
 */
package org.qualaro.bank.logon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.session.stg.constant.LogonType;
import com.dorrifen.banking.session.stg.exception.CompassValidationException;

import java.util.List;

import app.core.AppContextProvider;
import app.core.BankApplication;
import app.core.BottomSheetFactory;
import app.core.ChatUtil;
import app.core.ClickListenerHelper;
import app.core.ConfigHolder;
import app.core.ConfigSource;
import app.core.CoroutineLauncher;
import app.core.Credential;
import app.core.CustomerNumber;
import app.core.FeatureFlags;
import app.core.HistoryFlagChangeRunner;
import app.core.HistoryFlagChange;
import app.core.ForgotActionItem;
import app.core.FullCredential;
import app.core.FullCredentialSheetListener;
import app.core.GlobalTaskScope;
import app.core.HostActivity;
import app.core.LogonNavigator;
import app.core.Preconditions;
import app.core.SecurityNumberManager;
import app.core.TriFunction;
import app.core.UriArrayFactory;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.logon.model.CompassAuthError;
import org.qualaro.bank.logon.model.LogonRequestData;
import org.qualaro.bank.logon.view.CredentialsEditText;

public final class FullCredentialFragment extends AbstractLogonFragment {

    // Constants
    // =========
    static {
        new BeanConstructorMarker((byte) 0);
    }

    // Fields
    // ======
    private CredentialsEditText canNumberField;
    /**
     * Labelled "if applicable" under uplift; createCredential checks its length only when the
     * validator reports uplift off.
     */
    private CredentialsEditText securityNumberField;
    /**
     * Capped at 30 characters under the uplift config; createCredential accepts 6 to 12
     * characters, or 6 to 30 when the validator reports uplift on.
     */
    private CredentialsEditText internetPasswordField;
    /**
     * Left as inflated until createView decides: the mobile-banking/welcome SSI path makes it
     * visible without checking it, while enableSsiSetupSwitch makes it visible and checked.
     */
    public SwitchCompat ssiSetupSwitch;

    // Methods
    // =======
    public static final void openUrl(FullCredentialFragment fragment, String url) {
        fragment.openWebLink(url);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class runs first, but its returned view is discarded; this fragment inflates
        // and returns its own layout.
        super.createView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.fragment_full_credential, container, false);
        // Turning off decor fitting lets the content draw behind the system bars, so the layout
        // has to handle the insets itself.
        WindowCompatKt.setDecorFitsSystemWindows(requireHostActivity().getWindow(), false);
        if (rootView != null) {
            initViews(rootView);
            // findViewById returns null for an absent id, which is why each later use of these
            // three fields is null-checked.
            canNumberField = rootView.findViewById(R.id.can_number_ET);
            securityNumberField = rootView.findViewById(R.id.security_number_ET);
            internetPasswordField = rootView.findViewById(R.id.internet_password_ET);

            // The ConfigSource is looked up from CommonsRegistry only while ConfigHolder.INSTANCE
            // is unset and is then cached there, so PasswordFragment and later reads here reuse
            // the same instance.
            if (ConfigHolder.INSTANCE == null) {
                ConfigHolder.INSTANCE = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
            }
            // Matched case-insensitively; a missing value fails the comparison and leaves the
            // layout defaults. When enabled, the CAN and security number fields get new hints and
            // accessibility text, and the password may hold up to 30 characters.
            if ("enabled".equalsIgnoreCase(ConfigHolder.INSTANCE.getString("logon.uplift"))) {
                View canInputLayout = rootView.findViewById(R.id.can_number_layout);
                ((TextInputLayout)canInputLayout).setHint(R.string.login_with_customer_access_number);
                if (canNumberField != null) {
                    canNumberField.setContentDescription(resourceString(R.string.login_with_customer_access_number));
                }

                View securityInputLayout = rootView.findViewById(R.id.security_number_layout);
                ((TextInputLayout) securityInputLayout).setHint(R.string.security_no_if_applicable);
                if (securityNumberField != null) {
                    securityNumberField.setContentDescription(resourceString(R.string.accessibility_security_no_if_applicable));
                }

                if (internetPasswordField != null) {
                    internetPasswordField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
                }
            }

            if (ConfigHolder.INSTANCE == null) {
                ConfigHolder.INSTANCE = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
            }
            // With card logon "disabled" the CAN is capped at 8 characters.
            // IssueNumberVisibilityWatcher shows the spinner only above 8, so under this cap it
            // stays hidden: "12345678" has length 8, and the filter rejects a ninth character.
            if ("disabled".equalsIgnoreCase(ConfigHolder.INSTANCE.getString("logon.uplift.cardlogon"))) {
                if (canNumberField != null) {
                    canNumberField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
                }
            }

            ssiSetupSwitch = rootView.findViewById(R.id.ssi_setup_Switch);
            SecurityNumberManager.Companion secNumMgr = SecurityNumberManager.Companion;
            Intent mcommIntent = requireHostActivity().getIntent();
            // The request data comes from the host activity's intent and may be null; then
            // logonType is null and the SSI block below is skipped.
            LogonRequestData logonRequestData = secNumMgr.fromIntent(mcommIntent);

            LogonType logonType =  logonRequestData != null ? logonRequestData.getLogonType() : null;
            if (LogonType.MOBILE_BANKING == logonType
                                    || LogonType.WELCOME == logonType) {

                // logonRequestData is non-null here, because logonType can only be non-null when
                // it exists. With no app action and SSI on, a history-flag change is launched on
                // the global task scope, and the switch is made visible but left unchecked.
                if (logonRequestData.getAppAction() == null && AppContextProvider.isSsiEnabled()) {
                    FeatureFlags.HistoryFlagState flagState = FeatureFlags.INSTANCE;
                    TriFunction changeFlow = new HistoryFlagChange(null);
                    TriFunction onResult = new HistoryFlagChangeRunner(changeFlow, null);
                    CoroutineLauncher.launch(GlobalTaskScope.INSTANCE, null, null, onResult, 3);
                    if (ssiSetupSwitch != null) {
                        ssiSetupSwitch.setVisibility(View.VISIBLE);
                    }
                }
            }

            final View spinnerFrame = rootView.findViewById(R.id.issues_no_SpinnerLayout);
            Spinner spinner = spinnerFrame.findViewById(R.id.spinner_issue_no);
            if (canNumberField != null) {
                // Each CAN edit toggles the whole spinner frame, not just the spinner.
                canNumberField.addTextChangedListener(new IssueNumberVisibilityWatcher(spinnerFrame));
            }
            Preconditions.checkNotNull(spinner);
            // The choices come from the issue_number string array, and the same item layout serves
            // both the closed spinner and its drop-down.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource((Context)requireHostActivity(), R.array.issue_number, R.layout.simple_spinner_dropdown_item);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            LogonNavigator navigator = this.navigator;
            // With registration enabled, the registration link is shown, the SSI switch is shown
            // and checked (if SSI is on), a click on the link opens the registration URL, and the
            // soft keyboard starts hidden.
            if (navigator != null && navigator.isRegistrationEnabled()) {
                View registrationLayout = rootView.findViewById(R.id.registration_link_layout);

                View[] toVisible = new View[] {registrationLayout};
                if (toVisible[0] != null) {
                    toVisible[0].setVisibility(View.VISIBLE);
                }
                enableSsiSetupSwitch();
                ClickListenerHelper.setOnClickListener(registrationLayout, new RegistrationClickListener(this));
                requireHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } else {
                SecurityNumberManager.Companion manager = SecurityNumberManager.Companion;
                LogonRequestData logonData = manager.fromIntent(requireHostActivity().getIntent());
                // Otherwise the switch is pre-checked only when the intent's extra parameter
                // "isShowSSISetupSwitchEnabled" is "true" in any letter case. parseBoolean turns a
                // missing or different value into false, and the switch is left as it is.
                if (logonData != null && logonData.hasParams()) {
                    boolean ssiSetupParam = Boolean.parseBoolean((String) logonData.getAdditionalParams().get("isShowSSISetupSwitchEnabled"));
                    if (ssiSetupParam) {
                        enableSsiSetupSwitch();
                    }
                }
            }
        }

        return rootView;
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        ChatUtil chatUtil = ChatUtil.INSTANCE;
        BankApplication instance = BankApplication.getInstance();
        // The application instance, not this fragment's activity, is the context handed to
        // ChatUtil once the view is ready.
        chatUtil.postInitToView((Context) instance);
    }

    /**
     * Acts only when the layout has the switch and SSI is enabled app-wide; unlike the
     * mobile-banking path in createView, it also sets the switch checked.
     */
    private void enableSsiSetupSwitch() {
        if (ssiSetupSwitch != null && AppContextProvider.isSsiEnabled()) {
            ssiSetupSwitch.setChecked(true);
            ssiSetupSwitch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showForgotOptions() {
        hideKeyboard();
        LogonNavigator navigator = this.navigator;
        // The custom sheet is used only when registration is enabled; otherwise the base class
        // shows its own forgot options.
        if (navigator != null && navigator.isRegistrationEnabled()) {
            HostActivity activity = getHostActivity();
            FragmentManager lifecycleHolder = activity != null ? activity.getActivityLifecycleHolder() : null;

            String str = EnvironmentConfig.getURL("kFForgottenCANURL");
            ForgotActionItem forgotActionItem = new ForgotActionItem(R.string.forgot_can_title, str, R.string.can);
            String url = EnvironmentConfig.getURL("kFForgottenPwdURL");
            // Two entries in fixed order: forgotten CAN, then forgotten security number and
            // password. Each carries a title, its URL from EnvironmentConfig and a label resource.
            ForgotActionItem[] forgotActionItem1 = new ForgotActionItem[] {forgotActionItem, new ForgotActionItem(R.string.forgot_security_and_password_title, url, R.string.security_no_and_password)};
            List<ForgotActionItem> arraylist = UriArrayFactory.toList(forgotActionItem1);

            // The listener field of the sheet returned by BottomSheetFactory is set to a
            // FullCredentialSheetListener bound to this fragment.
            BottomSheetFactory.show(lifecycleHolder, R.string.forgot_title, arraylist).listener = new FullCredentialSheetListener(this);
        } else {
            super.showForgotOptions();
        }
    }

    @Override
    protected CustomerNumber createCustomerNumber() throws CompassValidationException {
        EditText editText = canNumberField;
        Editable editable = editText != null ? editText.getText() : null;
        // The CAN text is wrapped as typed, and no check is made in this method; the signature
        // lets CustomerNumber raise CompassValidationException.
        return new CustomerNumber(String.valueOf(editable));
    }

    @Override
    public Credential createCredential(byte[] token) throws CompassValidationException {
        EditText editText = securityNumberField;
        String securityNumber = String.valueOf(editText != null ? editText.getText() : null);
        EditText editText1 = internetPasswordField;
        String internetPassword = String.valueOf(editText1 != null ? editText1.getText() : null);

        FullCredential.Builder builder = new FullCredential.Builder();
        builder.securityNumber = securityNumber;
        builder.password = internetPassword;
        String enteredSecurityNumber = builder.securityNumber;
        // The 4-to-6 length rule for the security number applies only when the validator reports
        // uplift off. With uplift off, "123" fails; with uplift on, any value passes this step.
        if (!Credential.VALIDATOR.isUpliftEnabled() && !Credential.VALIDATOR.isLengthBetween(enteredSecurityNumber, 4, 6)) {
            throw new CompassValidationException("Please enter your security number and try again");
        }
        String enteredPassword = builder.password;
        // An empty or missing password fails outright. Otherwise the length range is 6 to 12, or 6
        // to 30 under uplift, so a 20-character password passes only with uplift on.
        if (enteredPassword == null || enteredPassword.isEmpty()
                || !Credential.VALIDATOR.isLengthBetween(builder.password, 6, Credential.VALIDATOR.isUpliftEnabled() ? 30 : 12)) {
            throw new CompassValidationException("Please enter your password and try again");
        }
        return new FullCredential(builder, (byte) 0);
    }

    @Override
    public void onLogonError(SBGError error) {
        // Only invalid-credential errors are handled. The security number and password are cleared
        // and focus moves to the security number, while the CAN is left as typed.
        if (CompassAuthError.isInvalidCredentialError(error)) {
            TextView textView = securityNumberField;
            if (textView != null) {
                textView.setText("");
            }
            TextView textView1 = internetPasswordField;
            if (textView1 != null) {
                textView1.setText("");
            }
            EditText editText = securityNumberField;
            if (editText != null) {
                focusField((View)editText);
            }
        }
    }

    /**
     * Static helper that lets other classes focus the CAN field; it does nothing when the field
     * was not found.
     */
    public static void focusCanNumberField(FullCredentialFragment fullCredentialFragment) {
        if ((CredentialsEditText) fullCredentialFragment.canNumberField != null) {
            focusField((View) fullCredentialFragment.canNumberField);
        }
    }

    // Inner Classes
    // =============
    public static final class BeanConstructorMarker {
        private BeanConstructorMarker() {
        }

        /**
         * The byte value is ignored; this constructor only delegates to the private one.
         */
        public BeanConstructorMarker(byte marker) {
            this();
        }
    }
}
