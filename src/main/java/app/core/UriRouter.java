package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorrifen.banking.commons.store.Key;

import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;

import java.util.Locale;

/**
 * The app's own links, compassapp://home, compassapp://products and compassapp://connect, each
 * opening that tab of the launch screen.
 */
public final class UriRouter {

    private UriRouter() {
    }

    public static final class Router {

        private Router() {
        }

        /** The action for the link's target (its host), or null for a link the app does not know. */
        public static UriAction find(String link) {
            Uri uri = Uri.parse(link);
            if (!ExternalDeepLinkHandler.SCHEME.equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
                return null;
            }
            switch (uri.getHost().toLowerCase(Locale.ROOT)) {
                case "home":
                    return new TabAction(SBGEncryptedPreferenceConstants.KEY_IS_SHOW_HOME_TAB);
                case "products":
                    return new TabAction(SBGEncryptedPreferenceConstants.KEY_IS_SHOW_PRODUCTS_TAB);
                case "connect":
                    return new TabAction(SBGEncryptedPreferenceConstants.KEY_IS_SHOW_CONNECT_TAB);
                default:
                    return null;
            }
        }
    }

    /** Marks the tab for the launch screen, which selects it when it next routes or resumes. */
    static final class TabAction implements UriAction {
        private final Key<?> tabKey;

        TabAction(Key<?> tabKey) {
            this.tabKey = tabKey;
        }

        @Override
        public void handle(Activity activity, String link) {
            PreferencesHelper.putBoolean(tabKey, true);
            Intent intent = new Intent(activity, LaunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }
}
