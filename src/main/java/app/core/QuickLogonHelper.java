/*
 * Keeps the device's quick-logon state in the shared Preferences as three entries: a token string,
 * a customer number and the credential's ordinal. isRegistered, the getters and Labels read these
 * entries, while register and deregister change them. register builds the session query, sends it
 * through AsyncLogonRepository and writes the entries only when the answer has no error and
 * carries a token. deregister clears them only on an answer without errors. Each path of both
 * calls ends in one deliver call, which posts onSuccess or onFailure to the main looper.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrifen.banking.android.logon.compass.registration.model.LogonDeregistrationResponse;
import com.dorrifen.banking.android.logon.compass.registration.model.LogonRegistrationResponse;
import com.dorrifen.banking.android.logon.preferences.SimplifiedLoginKeys;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.commons.transaction.WBGResponse;
import com.dorrifen.banking.services.event.ServiceEvent;
import com.dorrifen.banking.session.stg.constant.CredentialType;
import com.dorrifen.banking.session.stg.constant.RegistrationType;
import com.dorrifen.banking.session.stg.exception.CompassSessionException;

import java.nio.charset.StandardCharsets;

import org.banksa.bank.R;
import org.qualaro.bank.logon.model.CompassAuthError;
import org.qualaro.bank.logon.model.GenericError;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;

/**
 * Quick logon on this device: registering it (mbappregister, over the open session) stores the
 * token it gets, the customer number of the logon and the chosen credential as the simplified
 * logon option; deregistering (mbappderegister) forgets them.
 */
public final class QuickLogonHelper {

    /** Told on the main thread how a registration or deregistration ended. */
    public interface Callback {
        void onSuccess(CredentialType credentialType);

        void onFailure(SBGError error);
    }

    private QuickLogonHelper() {
    }

    /** The label of the device's quick-logon state. */
    public static final class Labels {

        private Labels() {
        }

        public static int getLabelRes(Context context) {
            // The option counts only while a token is stored, so a leftover option without a token
            // shows the off label.
            CredentialType option = isRegistered() ? getLogonOption() : null;
            if (option == CredentialType.SECURITY_NUMBER) {
                return R.string.quick_logon_security_number;
            }
            if (option == CredentialType.INTERNET_PASSWORD) {
                return R.string.quick_logon_password;
            }
            if (option == CredentialType.FINGERPRINT_PASSWORD) {
                // Fingerprint registration covers face unlock too; the label follows whether
                // FaceUnlockChecker reports face unlock enabled for this context.
                return FaceUnlockChecker.Companion.isEnabled(context) ?
                        R.string.quick_logon_face_unlock : R.string.quick_logon_fingerprint;
            }
            return R.string.quick_logon_off;
        }
    }

    private static Preferences preferences() {
        // Looks Preferences up in CommonsRegistry only the first time and keeps it in the static
        // field that QuickTransferHelper also fills and reads.
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        return PreferencesHelper.preferences;
    }

    /** Whether the device holds a quick-logon token. */
    public static boolean isRegistered() {
        return getToken() != null;
    }

    public static byte[] getToken() {
        String token = preferences().getString(SimplifiedLoginKeys.LOGON_TOKEN);
        // The token is stored as a string and handed out as its UTF-8 bytes; deregister decodes
        // them with the same charset, so the string it sends equals the stored one.
        return token == null ? null : token.getBytes(StandardCharsets.UTF_8);
    }

    /** The customer number the device was registered for, or null. */
    public static String getCustomerId() {
        return preferences().getString(SimplifiedLoginKeys.CUSTOMER_ID);
    }

    /** The registered credential, or null when quick logon is not set up. */
    public static CredentialType getLogonOption() {
        int option = preferences().getInt(SBGEncryptedPreferenceConstants.KEY_SLKEY_SIMPLIFIED_LOGON_OPTION, -1);
        // The option is stored as the enum's ordinal, and -1 stands for a missing entry; any value
        // outside 0 to values().length-1, such as -1, gives null.
        return option >= 0 && option < CredentialType.values().length ? CredentialType.values()[option] : null;
    }

    public static void register(Activity activity, final CredentialType credentialType, RegistrationType registrationType,
                                final Callback callback) {
        String query;
        try {
            // isRegistered tells the builder whether a token already exists. A builder failure
            // ends the call at once with GENERIC_COMPASS, and nothing is sent.
            query = SessionQueryBuilder.buildQuery(credentialType, registrationType, isRegistered());
        } catch (CompassSessionException e) {
            deliver(callback, null, GenericError.GENERIC_COMPASS);
            return;
        }
        CommonsRegistry.INSTANCE.lookup(AsyncLogonRepository.class).registerAsync(query,
                new ResultCallback3<LogonRegistrationResponse>() {
                    @Override
                    public void onEvent(ServiceEvent<LogonRegistrationResponse> event) {
                        LogonRegistrationResponse response = event.getObject();
                        SBGError error = errorOf(response);
                        // Success needs both no errors and a token; an answer without errors but
                        // without a token falls to the else branch and reports GENERIC_COMPASS.
                        if (error == null && response.getToken() != null) {
                            Preferences preferences = preferences();
                            preferences.putString(SimplifiedLoginKeys.LOGON_TOKEN, response.getToken());
                            String customerId = preferences.getString(SimplifiedLoginKeys.CUSTOMER_ID_TEMP);
                            // If the temporary entry is absent, any earlier CUSTOMER_ID is left as
                            // it was.
                            if (customerId != null) {
                                preferences.putString(SimplifiedLoginKeys.CUSTOMER_ID, customerId);
                            }
                            // The ordinal written here is what getLogonOption and the label read
                            // back.
                            preferences.putInt(SBGEncryptedPreferenceConstants.KEY_SLKEY_SIMPLIFIED_LOGON_OPTION,
                                    credentialType.ordinal());
                            deliver(callback, credentialType, null);
                        } else {
                            deliver(callback, null, error != null ? error : GenericError.GENERIC_COMPASS);
                        }
                    }

                    @Override
                    public void onError() {
                        deliver(callback, null, GenericError.GENERIC_COMPASS);
                    }
                });
    }

    /** Deregisters the device's token and forgets the quick-logon set-up. */
    public static void deregister(final Callback callback) {
        byte[] token = getToken();
        // With no token there is nothing to send, and deliver with a null error reports onSuccess
        // with a null type.
        if (token == null) {
            deliver(callback, null, null);
            return;
        }
        CommonsRegistry.INSTANCE.lookup(AsyncLogonRepository.class).deregisterAsync(new String(token, StandardCharsets.UTF_8),
                new ResultCallback3<LogonDeregistrationResponse>() {
                    @Override
                    public void onEvent(ServiceEvent<LogonDeregistrationResponse> event) {
                        SBGError error = errorOf(event.getObject());
                        // Local state is cleared only on an answer without errors; on an error the
                        // token stays, so the device still counts as registered.
                        if (error == null) {
                            Preferences preferences = preferences();
                            preferences.remove(SimplifiedLoginKeys.LOGON_TOKEN);
                            preferences.remove(SimplifiedLoginKeys.CUSTOMER_ID);
                            preferences.remove(SBGEncryptedPreferenceConstants.KEY_SLKEY_SIMPLIFIED_LOGON_OPTION);
                        }
                        deliver(callback, null, error);
                    }

                    @Override
                    public void onError() {
                        deliver(callback, null, GenericError.GENERIC_COMPASS);
                    }
                });
    }

    /** The error an answer carries; no answer at all is a generic error. */
    private static SBGError errorOf(WBGResponse response) {
        // A null answer maps to GENERIC_COMPASS and a non-empty error list to its parsed
        // CompassAuthError; a null or empty list gives null, which callers take as success.
        if (response == null) {
            return GenericError.GENERIC_COMPASS;
        }
        if (response.getErrors() != null && !response.getErrors().isEmpty()) {
            return CompassAuthError.parse(response.getErrors());
        }
        return null;
    }

    private static void deliver(final Callback callback, final CredentialType type, final SBGError error) {
        // With a null callback nothing is posted, so the call runs without telling anyone.
        if (callback == null) {
            return;
        }
        // A new Handler on the main looper for each call moves the result to the main thread, even
        // when the answer arrived on a worker.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                callback.onSuccess(type);
            } else {
                callback.onFailure(error);
            }
        });
    }
}
