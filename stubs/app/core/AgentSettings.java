// Stand-in for the AppDynamics-like monitoring agent's configuration (and its builder).
package app.core;

import android.content.Context;

import java.util.Set;

public final class AgentSettings {

    public final String appKey;
    public final Context context;
    public final String collectorUrl;
    public final String screenshotUrl;
    public final int loggingLevel;
    public final DefaultChannelFactory channelFactory;
    public final String appName;
    public final Set<String> excludedUrls;
    public final boolean checkInstrumentation;
    public final boolean captureAllowed;
    public final Object crashCallback;
    public final Object requestCallback;
    public final int captureMode;
    public final boolean screenshotsEnabled;
    public final boolean crashReporting;
    public final boolean autoInstrumentation;
    public final boolean jsAgentInjection;
    public final boolean networkCapture;

    public AgentSettings(String appKey, Context context, String collectorUrl, String screenshotUrl,
            int loggingLevel, DefaultChannelFactory channelFactory, String appName, Set<String> excludedUrls,
            boolean checkInstrumentation, boolean captureAllowed, Object crashCallback, Object requestCallback,
            int captureMode, boolean screenshotsEnabled, boolean crashReporting, boolean autoInstrumentation,
            boolean jsAgentInjection, boolean networkCapture) {
        this.appKey = appKey;
        this.context = context;
        this.collectorUrl = collectorUrl;
        this.screenshotUrl = screenshotUrl;
        this.loggingLevel = loggingLevel;
        this.channelFactory = channelFactory;
        this.appName = appName;
        this.excludedUrls = excludedUrls;
        this.checkInstrumentation = checkInstrumentation;
        this.captureAllowed = captureAllowed;
        this.crashCallback = crashCallback;
        this.requestCallback = requestCallback;
        this.captureMode = captureMode;
        this.screenshotsEnabled = screenshotsEnabled;
        this.crashReporting = crashReporting;
        this.autoInstrumentation = autoInstrumentation;
        this.jsAgentInjection = jsAgentInjection;
        this.networkCapture = networkCapture;
    }

    /** Mutable settings; the caller fills the fields and then builds AgentSettings from them. */
    public static final class Builder {

        public String appKey;
        public Context context;
        public String collectorUrl;
        public String screenshotUrl;
        public int loggingLevel;
        public DefaultChannelFactory channelFactory;
        public String appName;
        public Set<String> excludedUrls;
        public boolean checkInstrumentation = true;
        // Interaction capture is allowed unless switched off; without it the capture mode is 0.
        public boolean captureAllowed = true;
        public Object crashCallback;
        public Object requestCallback;
        public int captureMode;
        public boolean screenshotsEnabled;
        public boolean crashReporting;
        public boolean autoInstrumentation = true;
        public boolean jsAgentInjection;
        public boolean networkCapture = true;

        // The byte is the agent's unused constructor marker.
        public Builder(byte marker) {
        }
    }
}
