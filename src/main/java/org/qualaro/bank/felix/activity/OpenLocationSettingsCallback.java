/*
 * The positive button opens the app settings screen with the same intent as
 * OpenAppSettingsCallback but sets no flag on the activity. The negative button shows the
 * Australia/Overseas picker instead of waiting for location.
 */
package org.qualaro.bank.felix.activity;

import android.content.Context;

import com.dorrifen.banking.commons.CommonsRegistry;

import app.core.AppSettings;
import app.core.DialogCallback;
import app.core.Logger;
import app.core.LoggerHolder;

public final class OpenLocationSettingsCallback extends DialogCallback {
    private ConnectCategoriesActivity connectActivity;

    OpenLocationSettingsCallback(ConnectCategoriesActivity connectActivity) {
        this.connectActivity = connectActivity;
    }

    @Override
    public final void onPositiveClick() {
        Context context = connectActivity;
        try {
            // Any exception from building or starting the settings intent is logged and not
            // rethrown.
            context.startActivity(AppSettings.createSettingsIntent(context));
        } catch (Exception e) {
            String tag = AppSettings.tag;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.error(tag, "Exception while launching the settings.", e);
        }
    }

    @Override
    public final void onNegativeClick() {
        ConnectCategoriesActivity.showLocationUnavailable(connectActivity);
    }
}
