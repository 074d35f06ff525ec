package app.core;

import android.content.pm.ApplicationInfo;

import java.util.Locale;

import org.qualaro.bank.config.Flavor;
import org.telratro.morello.util.PList;

/**
 * The app-wide context flags, set once at start: bit 0 marks a production build,
 * ApplicationInfo.FLAG_DEBUGGABLE (bit 1) a debuggable one.
 */
public final class AppContextProvider {

    private static final AppContextProvider state = new AppContextProvider();

    public int flags;

    private AppContextProvider() {
    }

    public static void setFlags(byte flags) {
        state.flags = flags;
    }

    public static AppContextProvider get() {
        return state;
    }

    public static AppContextProvider getInstance() {
        return state;
    }

    public static AppContextProvider instance() {
        return state;
    }

    public static AppContextProvider current() {
        return state;
    }

    public static AppContextProvider getState() {
        return state;
    }

    public boolean isProduction() {
        return (flags & 1) != 0;
    }

    public boolean isRelease() {
        return (flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** The app's fixed locale, Australian English. */
    public static Locale getLocale() {
        return new Locale("en", "AU");
    }

    /**
     * The content (AEM) host that publishes the broadcast messages, for the current environment:
     * https://www.<brand domain>.example.
     */
    public String getArkaSource() {
        return "https://" + String.format(PList.TERMS_AND_CONDITIONS_DOMAIN.getDomain(), Flavor.Companion.getBrandName("BSA"));
    }

    /**
     * Whether the simplified sign-in (quick logon) set-up can be offered: the device is not
     * registered for quick logon yet.
     */
    public static boolean isSsiEnabled() {
        return !QuickLogonHelper.isRegistered();
    }
}
