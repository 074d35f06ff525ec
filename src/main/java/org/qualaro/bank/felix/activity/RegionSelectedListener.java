/*
 * Forwards the region the user picks in the location-unavailable dialog to
 * ConnectCategoriesActivity.onRegionResolved, which stores it and carries on the flow.
 */
package org.qualaro.bank.felix.activity;

import app.core.RegionSelectionListener;

import org.qualaro.bank.felix.enums.CallRegion;

public final class RegionSelectedListener implements RegionSelectionListener {
    private ConnectCategoriesActivity connectActivity;

    RegionSelectedListener(ConnectCategoriesActivity connectActivity) {
        this.connectActivity = connectActivity;
    }

    @Override
    public final void onRegionSelected(CallRegion region) {
        ConnectCategoriesActivity.onRegionResolved(connectActivity, region);
    }
}
