package app.core;

import android.app.Application;
import android.webkit.CookieManager;

import androidx.lifecycle.AndroidViewModel;

/**
 * Keeps the web session that the banking pages hold in their cookies.
 */
public final class SessionViewModel extends AndroidViewModel {

    public SessionViewModel(Application application) {
        super(application);
    }

    /**
     * Writes the web view's cookies out to storage when the domain has a session's cookies, so that
     * the session outlives the screen. Returns whether there were any.
     */
    public boolean syncSession(String domain) {
        CookieManager cookies = CookieManager.getInstance();
        String current = cookies.getCookie("https://" + domain);
        if (current == null || current.isEmpty()) {
            return false;
        }
        cookies.flush();
        return true;
    }
}
