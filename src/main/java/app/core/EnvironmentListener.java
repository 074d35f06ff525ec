package app.core;

import org.qualaro.bank.dev.AEMConsumerType;

/**
 * Receives the environment picked in one of the test settings' lists. fromURI is true for the
 * CUSTOM entry, for which a host is typed in next.
 */
public interface EnvironmentListener {

    void onBankingEnvironmentSelected(int environment, String envString, boolean fromURI);

    void onAemEnvironmentSelected(String envString, boolean fromURI, AEMConsumerType consumerType);

    void onCaasperEnvironmentSelected(String envString, boolean fromURI);

    void onBioCatchEnvironmentSelected(String envString, boolean fromURI);
}
