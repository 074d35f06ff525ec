/*
 * Builds a dialog from a layout with Australia and Overseas buttons. Each button's listener gets
 * the helper and the dialog, and the choice reaches ConnectCategoriesActivity.onRegionResolved
 * through RegionSelectedListener. As a PermissionHandler, it is posted to the main looper as a
 * Runnable by the activity and the location callbacks, and it records the location-selection
 * analytics view.
 */
package org.qualaro.bank.felix.activity;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.core.ActivityTracker;
import app.core.AustraliaClickListener;
import app.core.LocationDialogHelper;
import app.core.OverseasClickListener;
import app.core.PermissionHandler;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;

/**
 * Lets the user pick Australia or Overseas when the location can't be used.
 */
public final class LocationUnavailableDialog extends PermissionHandler {
    private ConnectCategoriesActivity connectActivity;

    LocationUnavailableDialog(ConnectCategoriesActivity connectActivity) {
        super(connectActivity);
        this.connectActivity = connectActivity;
    }

    @Override
    public final void showDialog(Activity activity) {
        LocationDialogHelper helper = new LocationDialogHelper(activity, new RegionSelectedListener(connectActivity));
        View view = View.inflate(helper.context, R.layout.fragment_connect_location_unavailable, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(helper.context);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // Back and outside taps cannot close it, so one of the two buttons must be used.
        dialog.setCancelable(false);
        ActivityTracker.attachClickListener(view.findViewById(R.id.australia), new AustraliaClickListener(helper, dialog));
        ActivityTracker.attachClickListener(view.findViewById(R.id.overseas), new OverseasClickListener(helper, dialog));
        dialog.show();
        ConnectCategoriesActivity.trackViewEvent(AnalyticKey.CONNECT_SELECT_LOCATION);
    }
}
