/*
 * Hosts the push notification screens in a single content container. On creation it shows the
 * history screen when the history feature flag is on and the setup screen otherwise, and it closes
 * itself when an Akamai error reaches the registered listener. showFragment is the path for
 * swapping screens: it builds an arguments bundle, instantiates the fragment by class name and
 * replaces whatever occupies content_view.
 */
package org.qualaro.bank.notification.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.http.akamai.AkamaiError;

import app.core.AkamaiErrorListener;
import app.core.BaseActivity;
import app.core.BaseFragment;
import app.core.FeatureFlags;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.Preconditions;

import org.banksa.bank.R;
import org.qualaro.bank.notification.ui.fragment.NotificationsHistoryFragment;
import org.qualaro.bank.notification.ui.fragment.NotificationsSetupFragment;

/**
 * Activity that holds all the screens related to Push Notifications
 */

public final class NotificationsActivity extends BaseActivity {
    private static final String logTag;

    static {
        new ConstructorMarker((byte) 0);
        Preconditions.checkNotNullExpressionValue("NotificationsActivity", "");
        logTag = "NotificationsActivity";
    }

    @Override
    public final void setupToolbar(boolean showBack) {
        // Always passes true for showBack, whatever the caller asked for.
        super.setupToolbar(true);
        this.setTitle(R.string.notifications);
    }

    @Override
    public final void onCreateActivity(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_notifications);
        FeatureFlags.HistoryFlagState historyFlags = FeatureFlags.historyFlags;
        if (FeatureFlags.HistoryFlagState.isEnabled()) {
            this.showFragment(NotificationsHistoryFragment.class, false);
        } else {
            this.showFragment(NotificationsSetupFragment.class, false);
        }
        NotificationsActivity activity = this;
        this.registerAkamaiReceiver(
                new AkamaiErrorListener() {
                    @Override
                    public final void onAkamaiError(AkamaiError error) {
                        Preconditions.checkParameterIsNotNull(error, "");
                        // Finishing is the whole reaction; after the null check, the error itself
                        // is not inspected.
                        activity.finish();
                    }
                }
        );
    }

    /**
     * The flag only adds isPromptForNotificationSettings=true. When the flag is false the key is
     * left out and the bundle stays empty.
     */
    public final void showFragment(
            Class<? extends BaseFragment> fragment, boolean setIsPromptForNotificationsSettings
    ) {
        FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
        Preconditions.checkNotNullExpressionValue(transaction, "");
        // Any failure while instantiating or committing is logged as a warning under logTag, and
        // the current screen stays as it was.
        try {
            Bundle arguments = new Bundle();
            if (setIsPromptForNotificationsSettings) {
                arguments.putBoolean("isPromptForNotificationSettings", true);
            }

            Fragment instantiated = Fragment.instantiate(
                    (Context) this,
                    fragment.getName()
            );
            Preconditions.checkNotNullExpressionValue(instantiated, "");
            Fragment screen = instantiated;
            screen.setArguments(arguments);
            // Uses replace rather than add, so the container holds one notification screen at a
            // time. The transaction is not put on the back stack, so pressing Back does not
            // restore the previous screen.
            transaction.replace(R.id.content_view, screen).commit();
        } catch (Exception e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(logTag, (Throwable) e);
        }

    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte marker) {
            this();
        }
    }
}
