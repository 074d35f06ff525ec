package app.core;

import org.qualaro.bank.felix.enums.ConnectServiceAction;
import org.qualaro.bank.felix.model.CallIntentMenuItemDMO;

/**
 * What the services and call-finished screens ask of their host.
 */
public interface ConnectCallActions {

    /** A service's action; selectedSelfServeItemIndex names the self-serve link for link actions. */
    void onServiceSelected(ConnectServiceAction serviceAction, CallIntentMenuItemDMO serviceMenuItem, int selectedSelfServeItemIndex);

    void onGoToBanking();

    void onBackNavigation();

    /** The next pause is not the customer leaving the flow. */
    void setIgnoreResume();

    void setConnectTitle(String title);
}
