package app.core;

import android.app.Application;
import android.webkit.CookieManager;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the app action plugins and tells web banking, through the appAction cookie on the brand
 * domain, which capabilities the app has. Custom capabilities stored from the test settings
 * screen are sent in place of the plugins' own.
 */
public final class AppActionRegistry {

    public static final String TAG = "AppActionRegistry";

    private static final String COOKIE_NAME = "appAction";

    private static List<AppActionPlugin> plugins = Collections.emptyList();

    private AppActionRegistry() {
    }

    /** Builds the plugins again and sets the capabilities cookie on brandDomain. */
    public static void initialise(Application application, String brandDomain) {
        List<AppActionPlugin> list = new ArrayList<>();
        list.add(new ChatWebViewClient(application));
        plugins = Collections.unmodifiableList(list);

        Key key = (Key) DefaultSharedPrefConstants.KEY_CUSTOM_APP_CAPABILITIES;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        String capabilities = PreferencesHelper.preferences.contains(key)
                ? PreferencesHelper.preferences.getString(key)
                : getCapabilities();
        CookieManager.getInstance().setCookie("https://" + brandDomain,
                COOKIE_NAME + "=" + capabilities + "; Domain=" + brandDomain + "; Path=/");
    }

    public static List<AppActionPlugin> getPlugins() {
        return plugins;
    }

    /** "capability/version" of each plugin with a cookie app action, joined by "_". */
    private static String getCapabilities() {
        StringBuilder sb = new StringBuilder();
        for (AppActionPlugin plugin : plugins) {
            if (plugin instanceof BaseWebViewClient && ((BaseWebViewClient) plugin).hasCookieAppAction()) {
                BaseWebViewClient client = (BaseWebViewClient) plugin;
                if (sb.length() > 0) {
                    sb.append("_");
                }
                sb.append(client.getCapability()).append("/").append(client.getCapabilityVersion());
            }
        }
        return sb.toString();
    }
}
