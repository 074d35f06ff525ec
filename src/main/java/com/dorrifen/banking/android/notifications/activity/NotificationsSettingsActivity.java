/*
 * Settings screen with switches for airport and overseas travel notifications, plus a test-data
 * switch shown only outside production, each mirrored to a boolean preference. onCreateActivity
 * loads stored values before attaching listeners, so those initial setChecked calls write nothing.
 * onResume enables the travel switches only with location permission. Turning any switch on while
 * GPS is off unchecks it, remembers it in pendingSwitchId and shows a location dialog;
 * onActivityResult re-checks that switch once GPS is on, which re-enters onCheckedChanged and
 * saves the value.
 */
package com.dorrifen.banking.android.notifications.activity;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dorrifen.banking.android.commons.ui.snackbar.SnackbarMessage;
import com.dorrifen.banking.android.commons.util.WBCDialog;
import com.dorrifen.banking.android.notifications.geofence.TravelNotificationsHelper;
import com.dorrifen.banking.android.notifications.preferences.NotificationsKey;
import com.dorrifen.banking.commons.CommonsRegistry;

import app.core.BaseActivity;
import app.core.ShowDialogTask;
import app.core.ConfigProvider;
import app.core.DialogCallback;
import app.core.LocationDialogFactory;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.PermissionChecker;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.SettingsAnalytics;
import app.core.SettingsClickListener;
import app.core.SnackbarPresenter;

import app.core.ActionBarHelper;
import app.core.WindowCompatKt;

import org.banksa.bank.R;

public final class NotificationsSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public final int getLayoutResId() {
        return R.layout.activity_notification_settings;
    }

    @Override
    public final void onCreateActivity(Bundle savedInstanceState) {
        setContentView(getLayoutResId());

        // Content is laid out behind the system bars, which is why the toolbar inset listener
        // below pads its top.
        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), false);

        travelSwitch = (SwitchCompat) findViewById(R.id.switch_travelNotifications);
        if (travelSwitch != null) {
            // PreferencesHelper.instance is filled lazily from the registry; the same check
            // precedes every preference access in this class.
            if (PreferencesHelper.instance == null) {
                PreferencesHelper.instance = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            // An unset preference defaults to on for both travel switches, and to off for test
            // data further down.
            travelSwitch.setChecked(
                    PreferencesHelper.instance.getBoolean(NotificationsKey.USER_AIRPORT_TRAVEL_NOTIFICATIONS, true));
        }
        // The listener is attached only after the stored state is applied, so loading does not
        // trigger writes or analytics.
        if (travelSwitch != null) {
            travelSwitch.setOnCheckedChangeListener(this);
        }

        overseasSwitch = (SwitchCompat) findViewById(R.id.switch_overseas_notifications);
        if (overseasSwitch != null) {
            if (PreferencesHelper.instance == null) {
                PreferencesHelper.instance = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            overseasSwitch.setChecked(
                    PreferencesHelper.instance.getBoolean(NotificationsKey.USER_OVERSEAS_TRAVEL_NOTIFICATIONS, true));
        }
        if (overseasSwitch != null) {
            overseasSwitch.setOnCheckedChangeListener(this);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        attachToolbar(toolbar);

        ActionBarHelper actionBar = getActionBarHelper();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUp(true);
            actionBar.updateHomeButton();
        }

        toolbar.setTitle(R.string.label_notifications);
        // Only the top padding changes, set to the system bar inset; the other three paddings are
        // kept, and the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(
                toolbar, (v, insets) -> {
                    Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                    v.setPadding(
                            v.getPaddingLeft(),
                            systemInsets.top,
                            v.getPaddingRight(),
                            v.getPaddingBottom()
                    );

                    return insets;
                });

        // In production the test-data container stays hidden and testDataSwitch stays null, so
        // SettingsAnalytics.trackSwitch receives null for it.
        if (!CommonsRegistry.INSTANCE.lookup(ConfigProvider.class).isProduction()) {
            View container = findViewById(R.id.container_testData);
            container.setVisibility(View.VISIBLE);
            testDataSwitch = (SwitchCompat) findViewById(R.id.switch_testData);

            if (testDataSwitch != null) {
                if (PreferencesHelper.instance == null) {
                    PreferencesHelper.instance = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                testDataSwitch.setChecked(
                        PreferencesHelper.instance.getBoolean(NotificationsKey.USE_TEST_DATA, false));
            }
            if (testDataSwitch != null) {
                testDataSwitch.setOnCheckedChangeListener(this);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        boolean hasLocationPermission = PermissionChecker.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        travelSwitch.setEnabled(hasLocationPermission);

        overseasSwitch.setEnabled(hasLocationPermission);

        // Runs on every resume while permission is missing, so the snackbar reappears each time
        // the user returns without granting it.
        if (hasLocationPermission == false) {
            SnackbarMessage.Builder builder = new SnackbarMessage.Builder();
            builder.messageResId = R.string.permission_enable_location_message;
            builder.actionResId = R.string.btn_settings;
            // indefinite duration
            builder.duration = -2;
            builder.listener = new SettingsClickListener(this);
            SnackbarMessage message = new SnackbarMessage(builder, null);

            SnackbarPresenter.show(this.findViewById(android.R.id.content), message);
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int viewId = compoundButton.getId();

        String logMessage = "onCheckedChanged. viewId: " + viewId + ", isChecked: " + isChecked;
        if (LoggerHolder.instance == null) {
            LoggerHolder.instance = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.instance.debug("NotificationsSettingsActivity", logMessage);

        // GPS is checked only when a switch is turned on; turning one off always falls through and
        // is saved.
        if (isChecked) {
            Object systemService = getSystemService(LOCATION_SERVICE);

            LocationManager locationManager = (LocationManager) systemService;
            boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!gpsProvider) {
                // This re-enters onCheckedChanged with false, which skips the GPS branch and
                // stores false for that switch before this call returns.
                compoundButton.setChecked(false);

                String dialogTag = DIALOG_TAG_GPS;

                // The dialog and pendingSwitchId are set only when no dialog with this tag is
                // showing, so while one is open a second switch does not replace the first pending
                // id.
                if (!isDialogShown(dialogTag)) {
                    pendingSwitchId = viewId;

                    // GPS_REQUEST_CODE given here is the code onActivityResult matches to re-check
                    // the pending switch.
                    WBCDialog.Builder dialogBuilder = LocationDialogFactory.createLocationDialog(this, GPS_REQUEST_CODE);
                    WBCDialog dialog = WBCDialog.newInstance(dialogBuilder);
                    dialog.listener = dialogBuilder.listener;
                    DialogCallback dialogCallback = new DialogCallback();
                    runOnUiThread(new ShowDialogTask(this, dialogTag, dialogCallback, dialog));
                }

                return;
            }
        }

        if (viewId == R.id.switch_travelNotifications) {
            if (PreferencesHelper.instance == null) {
                PreferencesHelper.instance = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            PreferencesHelper.instance.putBoolean(NotificationsKey.USER_AIRPORT_TRAVEL_NOTIFICATIONS, isChecked);
            // Analytics is tracked for travel and test-data changes, but not for the overseas
            // switch.
            SettingsAnalytics.trackSwitch(travelSwitch, testDataSwitch);

            TravelNotificationsHelper travelNotificationsHelper = TravelNotificationsHelper.INSTANCE;
            travelNotificationsHelper.updateTravelNotificationsIfRequired(this);
        } else if (viewId == R.id.switch_overseas_notifications) {
            if (PreferencesHelper.instance == null) {
                PreferencesHelper.instance = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            // Computed from the stored value before it is overwritten below: toggleUpdate is true
            // only when the new state differs. Example: stored true, user turns off, so !true ==
            // false gives true; stored true and isChecked true gives false.
            boolean toggleUpdate = !PreferencesHelper.instance.getBoolean(NotificationsKey.USER_OVERSEAS_TRAVEL_NOTIFICATIONS, true) == isChecked;
            if (PreferencesHelper.instance == null) {
                PreferencesHelper.instance = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            PreferencesHelper.instance.putBoolean(NotificationsKey.USER_OVERSEAS_TRAVEL_TOGGLE_UPDATE, toggleUpdate);
            if (PreferencesHelper.instance == null) {
                PreferencesHelper.instance = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            PreferencesHelper.instance.putBoolean(NotificationsKey.USER_OVERSEAS_TRAVEL_NOTIFICATIONS, isChecked);
        } else if (viewId == R.id.switch_testData) {
            if (PreferencesHelper.instance == null) {
                PreferencesHelper.instance = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            PreferencesHelper.instance.putBoolean(NotificationsKey.USE_TEST_DATA, isChecked);
            SettingsAnalytics.trackSwitch(travelSwitch, testDataSwitch);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GPS_REQUEST_CODE) {
            Object systemService = getSystemService(LOCATION_SERVICE);

            LocationManager locationManager = (LocationManager) systemService;
            boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (gpsProvider) {
                // Setting the switch checked fires onCheckedChanged again, now with GPS on, which
                // saves the preference.
                View view = findViewById(pendingSwitchId);
                CompoundButton switchView = (CompoundButton) view;

                switchView.setChecked(true);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes this screen rather than navigating elsewhere.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void openAppSettings(NotificationsSettingsActivity activity) {
        // Open the Android Application info screen
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        activity.startActivity(intent);
    }

    static {
        new Companion((byte) 0);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    /**
     * Links the GPS dialog launch to the matching branch in onActivityResult.
     */
    private static final int GPS_REQUEST_CODE = 9001;
    private static final String DIALOG_TAG_GPS = "gps_dialog";

    /**
     * View id of the switch the user tried to enable while GPS was off; read back in
     * onActivityResult.
     */
    private int pendingSwitchId;
    private SwitchCompat travelSwitch;
    private SwitchCompat overseasSwitch;
    private SwitchCompat testDataSwitch;
}
