/*
 * Builds the query string for a session request from the current SessionData, the device id, the
 * registration type and the chosen credential. Fields follow in fixed order: clientApiVersion,
 * deviceID, serviceName, sessionID, logonOption and application, with renewReg=true appended only
 * when renewal is requested.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.session.stg.constant.CredentialType;
import com.dorrifen.banking.session.stg.constant.RegistrationType;
import com.dorrifen.banking.session.stg.exception.CompassSessionException;

public final class SessionQueryBuilder {
    public static String buildQuery(final CredentialType credentialType, final RegistrationType registrationType, final boolean renewRegistration) throws CompassSessionException {
        final SessionData session = ModelRegistry.get(SessionData.class);
        // Without SessionData in ModelRegistry, a CompassSessionException is thrown and no query
        // is built.
        if (session != null) {
            if (ConfigHolder2.provider == null) {
                ConfigHolder2.provider = CommonsRegistry.INSTANCE.lookup(EnvironmentProvider.class);
            }
            String query;
            // A null sessionId is concatenated as the text null; otherwise its bytes are decoded
            // with SessionData.charset.
            final String prefix = ("clientApiVersion=" + registrationType.getClientAPIVersion() + "&deviceID=" + ConfigHolder2.provider.getDeviceId() + "&serviceName=" + registrationType.getServiceName() + "&sessionID=" + ((session.sessionId != null) ? new String(session.sessionId, SessionData.charset) : null) + "&logonOption=");
            // Fingerprint logons are reported as the credential they unlock
            switch (credentialType) {
                // logonOption carries an enum ordinal, so reordering CredentialType constants
                // changes the value sent. For example, FINGERPRINT_PASSWORD sends the same number
                // as INTERNET_PASSWORD.
                default: {
                    query = prefix + String.valueOf(credentialType.ordinal());
                    break;
                }
                case FINGERPRINT_PIN: {
                    query = prefix + String.valueOf(CredentialType.SECURITY_NUMBER.ordinal());
                    break;
                }
                case FINGERPRINT_PASSWORD: {
                    query = prefix + String.valueOf(CredentialType.INTERNET_PASSWORD.ordinal());
                    break;
                }
                case INTERNET_PASSWORD: {
                    query = prefix + String.valueOf(credentialType.ordinal());
                    break;
                }
                case SECURITY_NUMBER: {
                    query = prefix + String.valueOf(credentialType.ordinal());
                    break;
                }
            }
            final String item = query + "&application=" + registrationType.getApplicationType();
            if (renewRegistration) {
                return item + "&renewReg=true";
            }
            return item;
        }
        else {
            throw new CompassSessionException("Session not found.");
        }
    }
}
