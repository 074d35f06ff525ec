package app.core;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * WebViewClient base of the web areas that web banking reaches by app action. Each one names its
 * channel and version; together they are the capability announced to web banking as
 * "capability/version".
 */
public abstract class BaseWebViewClient extends WebViewClient implements AppActionPlugin {

    protected final Context context;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    public abstract String getVersion();

    public abstract String getChannelName();

    /** The app action goes into the capabilities cookie only when the client names a channel. */
    public boolean hasCookieAppAction() {
        String channelName = getChannelName();
        return channelName != null && !channelName.isEmpty();
    }

    public String getCapability() {
        return getChannelName();
    }

    public String getCapabilityVersion() {
        return getVersion();
    }
}
