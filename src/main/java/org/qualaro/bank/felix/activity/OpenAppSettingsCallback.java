/*
 * The positive button opens the app settings screen for the Connect activity and sets its
 * pendingFinish flag. The activity's next onStartInternal then asks for the call permission again.
 */
package org.qualaro.bank.felix.activity;

import android.content.Context;

import com.dorrifen.banking.commons.CommonsRegistry;

import app.core.AppSettings;
import app.core.DialogCallback;
import app.core.Logger;
import app.core.LoggerHolder;

public final class OpenAppSettingsCallback extends DialogCallback {
    private ConnectCategoriesActivity connectActivity;

    OpenAppSettingsCallback(ConnectCategoriesActivity connectActivity) {
        this.connectActivity = connectActivity;
    }

    @Override
    public final void onPositiveClick() {
        Context context = connectActivity;
        try {
            context.startActivity(AppSettings.createSettingsIntent(context));
        } catch (Exception e) {
            String tag = AppSettings.tag;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.error(tag, "Exception while launching the settings.", e);
        }
        connectActivity.pendingFinish = true;
    }
}
