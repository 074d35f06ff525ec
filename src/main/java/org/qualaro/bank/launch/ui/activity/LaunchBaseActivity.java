/*
 * Base for launch screens that dispatches an incoming intent to one of three deep-link handlers.
 * handleDeepLink tests the kinds in a fixed order: external, then service, then browser; the first
 * match is logged and handled and the later checks are skipped. An intent that matches none is
 * left unhandled.
 */
package org.qualaro.bank.launch.ui.activity;

import android.content.Intent;
import android.net.Uri;

import com.dorrifen.banking.commons.CommonsRegistry;

import app.core.BaseActivity;
import app.core.DeepLinkHandler;
import app.core.ExternalDeepLinkHandler;
import app.core.Launcher;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.Preconditions;
import app.core.UriAction;
import app.core.UriRouter;

public abstract class LaunchBaseActivity
extends BaseActivity {
    private static final String TAG;

    static {
        TAG = "LaunchBaseActivity";
    }

    public final void handleDeepLink(Intent intent) {
        if (ExternalDeepLinkHandler.Checker.isExternalDeepLink(intent)) {
            String tag = LaunchBaseActivity.TAG;
            String message = new StringBuilder("External Deep Link - ").append(intent.getData()).toString();
            // Logger is fetched from CommonsRegistry into the static LoggerHolder on first use,
            // the same holder DisclaimerActivity reads.
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.debug(tag, message);
            Preconditions.checkNotNullParameter(this, "");
            Preconditions.checkNotNullParameter(intent, "");
            Uri uri = intent.getData();
            // External links are acted on only when the intent carries a URI and its action is
            // VIEW; otherwise the method still returns below, so the service and browser checks
            // are skipped.
            if (uri != null && Preconditions.areEqual("android.intent.action.VIEW", (Object) intent.getAction())) {
                String link = uri.toString();
                Preconditions.checkNotNullExpressionValue(link, "");
                UriAction action = UriRouter.Router.find(link);
                // find returns null for a link that no UriAction claims; such a link is dropped
                // with no further handling.
                if (action != null) {
                    action.handle(this, link);
                }
            }
            return;
        }
        // Reached only when the intent is not an external deep link.
        if (Launcher.Checker.isServiceDeepLink(intent)) {
            String tag = LaunchBaseActivity.TAG;
            String message = new StringBuilder("Service Deep Link - ").append(intent.getData()).toString();
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.debug(tag, message);
            Launcher.Checker.openServiceDeepLink(this, intent);
            return;
        }
        if (DeepLinkHandler.Checker.isBrowserDeepLink(intent)) {
            String tag = LaunchBaseActivity.TAG;
            String message = new StringBuilder("Browser Deep Link - ").append(intent.getData()).toString();
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.debug(tag, message);
            DeepLinkHandler.Checker.openBrowserDeepLink(this, intent);
        }
    }
}
