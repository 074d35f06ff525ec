/*
 * HTTPS helpers: a hostname verifier and an X.509 trust manager that both defer to the platform
 * defaults, plus a string join. The verifier accepts a host only when the platform's default
 * verifier does, then logs the approval through a Logger looked up on first use. The trust manager
 * loads the default X509TrustManager once per instance and forwards every check to it.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpUtils {
    static final String TAG = "JavaHttpUtils";

    static final class ApproveAllHostnames implements HostnameVerifier {
        /**
         * Captured once when the class loads, so a later change to the default verifier is not
         * seen here.
         */
        private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public final boolean verify(String str, SSLSession sSLSession) {
            // A platform rejection is returned as is and is not logged.
            if (!platformVerifier.verify(str, sSLSession)) {
                return false;
            }
            String str2 = HttpUtils.TAG;
            StringBuilder stringBuilder = new StringBuilder("Approving certificate for ");
            stringBuilder.append(str);
            String stringBuilder2 = stringBuilder.toString();
            // The Logger comes from CommonsRegistry on first use and is kept in LoggerHolder.
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.debug(str2, stringBuilder2);
            return true;
        }
    }

    static final class TrustAllManager implements TrustManager, X509TrustManager {
        private final X509TrustManager platformTrustManager;

        private TrustAllManager() {
            this.platformTrustManager = loadPlatformTrustManager();
        }

        /**
         * A null KeyStore makes the factory use the platform's default trusted certificates, and
         * the first X509TrustManager it offers is used. A security exception, or no X509 manager
         * at all, ends in IllegalStateException thrown out of the constructor.
         */
        private static X509TrustManager loadPlatformTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void throwUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }

        @Override
        public final void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) {
            try {
                this.platformTrustManager.checkClientTrusted(x509CertificateArr, str);
            } catch (CertificateException e) {
                TrustAllManager.<RuntimeException>throwUnchecked(e);
            }
        }

        @Override
        public final void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) {
            try {
                this.platformTrustManager.checkServerTrusted(x509CertificateArr, str);
            } catch (CertificateException e) {
                TrustAllManager.<RuntimeException>throwUnchecked(e);
            }
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            return this.platformTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Appends each string followed by one space, so {"a", "b"} gives "a b " with a trailing space.
     * An empty array gives an empty string, and a null element is written as "null".
     */
    static String join(String[] strArr) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String append : strArr) {
            stringBuffer.append(append).append(" ");
        }
        return stringBuffer.toString();
    }
}
