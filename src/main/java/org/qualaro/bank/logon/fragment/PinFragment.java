/*
 * Runs the security-number (PIN) logon screen. createView reads the expected PIN length from
 * encrypted preferences (default 4), limits the field to it, and submits on its own once that many
 * characters are typed (PinLengthWatcher) or when Go is pressed on a full-length entry
 * (handleEditorAction). onShown refocuses the field after a short delay. onLogonError clears and
 * refocuses the field after an invalid-credential error, and showForgotOptions offers a three-item
 * recovery sheet.
 */
package org.qualaro.bank.logon.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.commons.store.Key;
import com.dorrifen.banking.session.stg.exception.CompassValidationException;

import java.util.Arrays;
import java.util.List;

import app.core.BottomSheetFactory;
import app.core.ChangePinItem;
import app.core.Credential;
import app.core.ForgotUrlItem;
import app.core.PinEditorActionListener;
import app.core.PinSheetListener;
import app.core.Preconditions;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.SecurityNumberCredential;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.logon.model.CompassAuthError;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.ui.view.PinEditText;

public final class PinFragment extends AbstractLogonFragment {

    // Fields
    // ======
    private PinEditText pinField;
    /**
     * Kept so onShown can find the PIN field again after createView.
     */
    private View rootView;
    /**
     * Starts at 4 and is replaced by the stored length in createView; PinLengthWatcher, through
     * getPinLength, and handleEditorAction both compare against it.
     */
    private int pinLength = 4;

    // Methods
    // =======
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_pin, container, false);

        if (rootView != null) {
            WindowCompatKt.setDecorFitsSystemWindows(requireHostActivity().getWindow(), false);
            initViews(rootView);
            pinField = (PinEditText)rootView.findViewById(R.id.pin_editor);

            // Example: a stored "6" sets pinLength to 6 and the field's max length to 6. An empty
            // or missing value keeps 4 and leaves the field's max length unchanged.
            Key key = SBGEncryptedPreferenceConstants.KEY_SLKEY_SECURITY_NUM_LENGTH;
            if (PreferencesHelper.store == null) {
                PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            String secNumbLength = PreferencesHelper.store.getString(key);
            if (!TextUtils.isEmpty((CharSequence) secNumbLength)) {
                Preconditions.checkNotNull(secNumbLength);
                pinLength = Integer.parseInt(secNumbLength);
                if (pinField != null) {
                    pinField.setMaxLength(pinLength);
                }
            }

            if (pinField != null) {
                // Every edit is compared against pinLength, and reaching it submits with a null
                // token.
                pinField.addTextChangedListener(new PinLengthWatcher(this));
            }

            if (pinField != null) {
                TextView textView = pinField;
                PinFragment pinFragment = this;
                // Keyboard actions on the field are routed to a PinEditorActionListener bound to
                // this fragment.
                textView.setOnEditorActionListener(new PinEditorActionListener(pinFragment));
            }
        }

        return rootView;
    }

    @Override
    public void onShown() {
        super.onShown();
        View view = rootView;
        if (view != null) {
            Preconditions.checkNotNull(view);
            // The field is looked up again from the stored root view before focusing.
            pinField = (PinEditText)view.findViewById(R.id.pin_editor);
            final PinFragment pinFragment = PinFragment.this;
            // Focus is posted to the main looper 200 ms later rather than set at once. The lambda
            // reads pinField when it runs, so it uses whatever field is current then.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                PinEditText view1 = (PinEditText) pinFragment.pinField;
                Preconditions.checkNotNull(view1);
                focusField((View)view1);
            }, 200L);
        }
    }

    @Override
    public Credential createCredential(byte[] token) throws CompassValidationException {
        EditText editText = pinField;
        Preconditions.checkNotNull(editText);
        // Only the typed text and the token go into the credential, and the length is not checked
        // again here.
        String pinValue = String.valueOf(editText.getText());
        SecurityNumberCredential.Builder builder = new SecurityNumberCredential.Builder();
        builder.securityNumber = pinValue;
        builder.token = token;
        return builder.build();
    }

    @Override
    protected void showForgotOptions() {
        hideKeyboard();
        FragmentManager lifecycleHolder = PinFragment.this.getLifecycleHolder();
        String pwdUrl  = EnvironmentConfig.getURL("kFForgottenPwdURL");

        // Three entries in order: the forgotten-security-number link (using the kFForgottenPwdURL
        // address), a change-security-number item that receives the navigator, and the help item
        // from createHelpItem.
        BaseAdapterItem[] baseAdapterItems = {
               (BaseAdapterItem)new ForgotUrlItem(R.string.forgot_security_number_title, pwdUrl),
                (BaseAdapterItem)new ChangePinItem(R.string.change_security_number_title, navigator),
                (BaseAdapterItem)createHelpItem()
        };

        List<BaseAdapterItem> listWith3Items = Arrays.asList(baseAdapterItems);
        BottomSheetFactory.show(lifecycleHolder, R.string.forgot_title, listWith3Items).listener = new PinSheetListener(this);
    }

    @Override
    public void onLogonError(SBGError error) {
        // On an invalid-credential error the PIN is cleared and refocused, so the length watcher
        // counts from zero again.
        if (CompassAuthError.isInvalidCredentialError(error)) {
            TextView textView = pinField;
            Preconditions.checkNotNull(textView);
            textView.setText("");
            EditText editText = pinField;
            Preconditions.checkNotNull(editText);
            focusField((View)editText);
        }
    }

    static public void focusPinField(PinFragment pinFragment) {
        EditText editText = pinFragment.pinField;
        Preconditions.checkNotNull(editText);
        focusField((View)editText);
    }

    /**
     * Returns true, consuming the action, only for IME_ACTION_GO on text exactly pinLength long.
     * With pinLength 4, Go on "123" returns false and nothing is submitted; other actions are also
     * left to default handling.
     */
    static public boolean handleEditorAction(PinFragment pinFragment, TextView textView, int actionId) {
        if (actionId != EditorInfo.IME_ACTION_GO) {
            return false;
        }
        CharSequence text = textView.getText();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (text.length() == pinFragment.pinLength) {
            pinFragment.submitCredentials((byte[])null);
            return true;
        }
        return false;
    }

    /**
     * Static accessor through which PinLengthWatcher reads the private length.
     */
    public static final int getPinLength(PinFragment pinFragment) {
        return pinFragment.pinLength;
    }

    @Override
    protected int getHelpLabelRes() {
        return R.string.need_help;
    }

    @Override
    protected boolean hasSecondaryAction() {
        return false;
    }


}
