package org.telratro.morello.util;

import java.util.Locale;

/**
 * The personalised-content (Caasper) environments the test settings offer.
 */
public final class CaasperEnvironmentSetting {

    /** In the order of caasper_environments_array; CUSTOM stands for a typed-in host. */
    public enum CaasperEnv {
        SIT, UAT, PROD, CUSTOM;

        /** The environment's part of the personalised-content host (PList.getPersonalisedContentUrl). */
        public String getEndpoint() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private CaasperEnvironmentSetting() {
    }
}
