package app.core;

import org.qualaro.bank.felix.enums.CallRegion;

/** Receives the region the customer picked. */
public interface RegionSelectionListener {

    void onRegionSelected(CallRegion region);
}
