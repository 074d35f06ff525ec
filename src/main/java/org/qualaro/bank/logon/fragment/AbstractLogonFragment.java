package org.qualaro.bank.logon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.session.stg.exception.CompassValidationException;

import java.util.List;

import app.core.BottomSheetFactory;
import app.core.Credential;
import app.core.CustomerNumber;
import app.core.DialogBuilder;
import app.core.ForgotUrlItem;
import app.core.HostActivity;
import app.core.LogonNavigator;
import app.core.NetworkState;
import app.core.QuickLogonHelper;
import app.core.SecurityNumberManager;
import app.core.UriArrayFactory;

import org.banksa.bank.R;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.logon.model.LogonRequestData;

/**
 * A step of the logon screen that collects credentials. The shared views (logon button, forgot
 * link, secondary action) are wired by initViews; submitCredentials checks what was entered and
 * hands it to the navigator, which reports failures back through onLogonError.
 */
public abstract class AbstractLogonFragment extends Fragment {

    protected LogonNavigator navigator;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LogonNavigator) {
            navigator = (LogonNavigator) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigator = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /** The step's view; this base has none. */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view, savedInstanceState);
    }

    public void onViewReady(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        onShown();
    }

    /** Called each time the step is shown. */
    public void onShown() {
    }

    /** Wires the views every credential layout has. */
    protected void initViews(View rootView) {
        TextView logonButton = rootView.findViewById(R.id.logon_button);
        if (logonButton != null) {
            LogonRequestData data = SecurityNumberManager.Companion.fromIntent(requireHostActivity().getIntent());
            if (data != null && data.getLogonBtnTextRes() != 0) {
                logonButton.setText(data.getLogonBtnTextRes());
            }
            logonButton.setOnClickListener(v -> submitCredentials(null));
        }
        TextView forgotLink = rootView.findViewById(R.id.forgot_link);
        if (forgotLink != null) {
            forgotLink.setText(getHelpLabelRes());
            forgotLink.setOnClickListener(v -> showForgotOptions());
        }
        View secondary = rootView.findViewById(R.id.secondary_action);
        if (secondary != null) {
            boolean shown = hasSecondaryAction() && QuickLogonHelper.isRegistered();
            secondary.setVisibility(shown ? View.VISIBLE : View.GONE);
            secondary.setOnClickListener(v -> {
                if (navigator != null) {
                    navigator.switchLogonMethod(this);
                }
            });
        }
    }

    /** The label of the forgot link. */
    protected int getHelpLabelRes() {
        return R.string.forgot_details;
    }

    /** Whether the step offers to switch the logon method. */
    protected boolean hasSecondaryAction() {
        return true;
    }

    /** The forgot sheet: forgotten password and the logon help page. */
    protected void showForgotOptions() {
        hideKeyboard();
        List<ForgotUrlItem> items = UriArrayFactory.toList(new ForgotUrlItem[] {
                new ForgotUrlItem(R.string.forgot_password_title, EnvironmentConfig.getURL("kFForgottenPwdURL")),
                createHelpItem()});
        BottomSheetFactory.show(getLifecycleHolder(), R.string.forgot_title, items);
    }

    protected ForgotUrlItem createHelpItem() {
        return new ForgotUrlItem(R.string.logon_help_title, EnvironmentConfig.getURL("kLogonHelpURL"));
    }

    /** The customer number of a quick logon: the one the device was registered for. */
    protected CustomerNumber createCustomerNumber() throws CompassValidationException {
        return new CustomerNumber(QuickLogonHelper.getCustomerId());
    }

    public abstract Credential createCredential(byte[] token) throws CompassValidationException;

    /**
     * Checks what was entered and logs on with it. Without a token the device's quick-logon
     * token is used. A failed check shows its message and sends nothing.
     */
    public void submitCredentials(byte[] token) {
        hideKeyboard();
        byte[] logonToken = token != null ? token : QuickLogonHelper.getToken();
        try {
            CustomerNumber customerNumber = createCustomerNumber();
            Credential credential = createCredential(logonToken);
            if (navigator != null && credential != null) {
                navigator.logon(this, customerNumber, credential);
            }
        } catch (CompassValidationException e) {
            new DialogBuilder(requireContext(), null).setTitle(getString(R.string.logon_error_title))
                    .setMessage(e.getMessage()).create().show();
        }
    }

    /** A failed logon; the step may clear or refocus its fields. */
    public void onLogonError(SBGError error) {
    }

    protected static void focusField(View field) {
        field.requestFocus();
        InputMethodManager imm = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void hideKeyboard() {
        HostActivity host = getHostActivity();
        if (host != null) {
            host.hideKeyboard();
        }
    }

    protected void openWebLink(String url) {
        NetworkState.openUrl(requireContext(), url);
    }

    protected String resourceString(int resId) {
        return getString(resId);
    }

    public HostActivity getHostActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof HostActivity ? (HostActivity) activity : null;
    }

    public HostActivity requireHostActivity() {
        return (HostActivity) requireActivity();
    }

    public FragmentManager getLifecycleHolder() {
        return requireHostActivity().getActivityLifecycleHolder();
    }
}
