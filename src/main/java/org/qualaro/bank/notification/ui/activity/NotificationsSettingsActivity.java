/*
 * Shows the notification settings screen: a row for the banking notification settings and a switch
 * for travel notifications. onCreateActivity inflates the layout, binds its three required views,
 * seeds the switch from the stored overseas travel preference and wires the listeners.
 * onTravelSwitchChanged and openNotificationSettings are static entry points that take the
 * activity explicitly. The switch handler writes the new state to both travel keys, records
 * analytics and asks TravelNotificationsHelper to update travel notifications. Preferences come
 * from the shared PreferencesHelper field, which is looked up from CommonsRegistry on first use.
 */
package org.qualaro.bank.notification.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.dorrifen.banking.android.notifications.geofence.TravelNotificationsHelper;
import com.dorrifen.banking.android.notifications.preferences.NotificationsKey;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import app.core.ActivityTracker;
import app.core.BankingNotificationsClickListener;
import app.core.BaseActivity;
import app.core.FcmRegistrationService;
import app.core.Preconditions;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.SettingsAnalytics;
import app.core.SettingsBinding;
import app.core.TravelSwitchListener;
import androidx.viewbinding.ViewBindings;
import app.core.WindowCompatKt;

import org.banksa.bank.R;

public final class NotificationsSettingsActivity extends BaseActivity {
    /**
     * Set once in onCreateActivity, and only when all required views are found; the later null
     * checks guard reads of it.
     */
    private SettingsBinding binding;

    @Override
    public final void setupToolbar(boolean showBack) {
        super.setupToolbar(true);
        this.setTitle(R.string.notification_settings);
    }

    @Override
    public final void onCreateActivity(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = this.getLayoutInflater();
        SettingsBinding settingsBinding = null;
        View view = layoutInflater.inflate(R.layout.activity_notifications_settings, null, false);
        // Bind the required views; the id of the first missing one is reported
        int missingId = R.id.bankingNotificationsLayout;
        RelativeLayout bankingLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.bankingNotificationsLayout);
        if (bankingLayout != null) {
            missingId = R.id.rl_travel_notifications;
            LinearLayout travelLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.rl_travel_notifications);
            if (travelLayout != null) {
                missingId = R.id.travelNotificationsSwitch;
                SwitchCompat travelSwitch = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.travelNotificationsSwitch);
                if (travelSwitch != null) {
                    SettingsBinding newBinding = new SettingsBinding((LinearLayout) view, bankingLayout, travelLayout, travelSwitch);
                    Preconditions.checkNotNullExpressionValue(newBinding, "");
                    this.binding = newBinding;
                    LinearLayout root = newBinding.root;
                    Preconditions.checkNotNullExpressionValue(root, "");
                    this.setContentView((View) root);
                    WindowCompatKt.setDecorFitsSystemWindows(this.getWindow(), false);
                    SettingsBinding current = this.binding;
                    if (current == null) {
                        Preconditions.throwUninitializedPropertyAccessException("");
                        current = null;
                    }
                    ActivityTracker.attachClickListener(
                            current.bankingNotificationsLayout,
                            new BankingNotificationsClickListener(this));
                    SettingsBinding currentForSwitch = this.binding;
                    if (currentForSwitch == null) {
                        Preconditions.throwUninitializedPropertyAccessException("");
                        currentForSwitch = null;
                    }
                    CompoundButton switchButton = currentForSwitch.travelNotificationsSwitch;
                    Key overseasKey = (Key) NotificationsKey.USER_OVERSEAS_TRAVEL_NOTIFICATIONS;
                    if (PreferencesHelper.preferences == null) {
                        PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                    }
                    // Defaults to true, so a user who never touched the switch sees travel
                    // notifications as on.
                    switchButton.setChecked(PreferencesHelper.preferences.getBoolean(overseasKey, true));
                    SettingsBinding currentForListener = this.binding;
                    if (currentForListener == null) {
                        Preconditions.throwUninitializedPropertyAccessException("");
                    } else {
                        settingsBinding = currentForListener;
                    }
                    // The listener is attached only after setChecked, so seeding the initial state
                    // does not run the handler, write preferences or send analytics.
                    settingsBinding.travelNotificationsSwitch.setOnCheckedChangeListener(
                            new TravelSwitchListener(this));
                    return;
                }
            }
        }
        // Reached only when one of the three lookups fails; getResourceName turns the id into its
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static void onTravelSwitchChanged(
            NotificationsSettingsActivity activity,
            CompoundButton button
    ) {
        Preconditions.checkParameterIsNotNull(activity, "");
        Preconditions.checkParameterIsNotNull(button, "");
        SwitchCompat travelSwitch = (SwitchCompat) button;
        boolean checked = travelSwitch.isChecked();
        NotificationsKey overseasKey = NotificationsKey.USER_OVERSEAS_TRAVEL_NOTIFICATIONS;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        // The overseas and airport travel keys both get the same value. The screen reads only the
        // overseas key to seed the switch, so the two keys stay aligned only through this method.
        PreferencesHelper.preferences.putBoolean(overseasKey, checked);
        NotificationsKey airportKey = NotificationsKey.USER_AIRPORT_TRAVEL_NOTIFICATIONS;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        PreferencesHelper.preferences.putBoolean(airportKey, checked);
        SettingsAnalytics.trackSwitch(travelSwitch, null);
        // Called last, after both keys hold the new value.
        TravelNotificationsHelper.INSTANCE.updateTravelNotificationsIfRequired(
                (Context) activity
        );
    }

    public static void openNotificationSettings(
            NotificationsSettingsActivity activity
    ) {
        Preconditions.checkParameterIsNotNull(activity, "");
        FcmRegistrationService service = FcmRegistrationService.instance;
        // Delegates to FcmRegistrationService, with this activity as the host; nothing is stored
        // here.
        FcmRegistrationService.showNotificationSettings((Activity) activity);
    }
}
