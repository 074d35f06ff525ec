package app.core;

import android.app.Activity;

/**
 * What an app link leads to.
 */
public interface UriAction {

    void handle(Activity activity, String link);
}
