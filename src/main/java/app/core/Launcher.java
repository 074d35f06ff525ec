/*
 * Turns an incoming link into a logon for the service its ActionType query names.
 * isServiceDeepLink lets a caller test an intent first, and openServiceDeepLink reads the same
 * value again and starts SecurityNumberManager's logon with it. Both go through actionOf, so they
 * always agree on which links count.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorrifen.banking.session.stg.constant.ActionType;

import org.banksa.bank.R;
import org.qualaro.bank.logon.model.LogonRequestData;

import java.util.Locale;

/**
 * Service links: a link whose ActionType query names one of the app's logged-on services
 * (ActionType). Opening one starts the logon for that service.
 */
public final class Launcher {

    private Launcher() {
    }

    public static final class Checker {

        private Checker() {
        }

        public static boolean isServiceDeepLink(Intent intent) {
            // A null intent, an intent without data or a link whose query names no ActionType
            // constant all give false.
            return intent != null && actionOf(intent.getData()) != null;
        }

        public static void openServiceDeepLink(Activity activity, Intent intent) {
            // Expects a non-null intent, as isServiceDeepLink checks; a link that names no
            // constant is ignored here without starting anything.
            ActionType action = actionOf(intent.getData());
            if (action == null) {
                return;
            }
            SecurityNumberManager.startLogon(activity,
                    new LogonRequestData.Builder()
                            .actionType(action)
                            .logonBtnTextRes(R.string.logon_to_mobile_banking)
                            .build(),
                    false,
                    -1);
        }

        static ActionType actionOf(Uri link) {
            // Opaque URIs such as mailto: or tel: are turned away first, because
            // Uri.getQueryParameter throws on a non-hierarchical URI.
            if (link == null || !link.isHierarchical()) {
                return null;
            }
            String name = link.getQueryParameter("ActionType");
            if (name == null) {
                return null;
            }
            for (ActionType action : ActionType.values()) {
                // Only the value is compared without regard to case, so a lower-case value matches
                // the constant of the same name. The parameter name itself must be exactly
                // ActionType. Locale.ROOT keeps the upper-casing the same on every device
                // language.
                if (action.name().equals(name.toUpperCase(Locale.ROOT))) {
                    return action;
                }
            }
            return null;
        }
    }
}
