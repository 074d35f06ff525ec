/*
 * Shows the notification setup layout and wires its settings button to open this app's page in the
 * system notification settings. The app's package name goes in the extra that tells the settings
 * screen which app to show.
 */
package org.qualaro.bank.notification.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.BaseFragment;

import org.banksa.bank.R;

/**
 * Tells what notifications the app sends and leads to the system notification settings.
 */
public final class NotificationsSetupFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications_setup, container, false);
        // The click calls requireContext(), which holds because a view of this fragment can only
        // be clicked while the fragment is attached.
        view.findViewById(R.id.notifications_setup_settings).setOnClickListener(
                v -> startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName())));
        return view;
    }
}
