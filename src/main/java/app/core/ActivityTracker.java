package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * The app's interaction trace. The application registers an instance for the activity lifecycle,
 * and screens, fragments, dialogs, click listeners, web views and connections report to the static
 * hooks. Every event is written to the log under {@link #TAG} at debug level.
 * <p>Stage codes: for activities 0 create, 1 start, 3 pause, 4 stop, 5 restart, 6 destroy (resume
 * and configuration changes have their own hooks); for fragments and dialogs the code each caller
 * passes for its resume, pause, start or stop.</p>
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "ActivityTracker";

    private static void trace(String event, Object source) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, event + " " + (source == null ? "null" : source.getClass().getName()));
        }
    }

    // ---- Application.ActivityLifecycleCallbacks ----

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        trace("created", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        trace("started", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        trace("resumed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        trace("paused", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        trace("stopped", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        trace("saved", activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        trace("destroyed", activity);
    }

    // ---- lifecycle stages reported by screens, fragments and dialogs ----

    public static void track(Object source, int stage) {
        trace("stage " + stage, source);
    }

    public static void recordState(Object source, int stage) {
        track(source, stage);
    }

    public static void trackLifecycle(Object source, int stage) {
        track(source, stage);
    }

    public static void onActivityEvent(Object source, int stage) {
        track(source, stage);
    }

    public static void onLifecycleEvent(Object source, int stage) {
        track(source, stage);
    }

    public static void onDialogEvent(Object source, int stage) {
        track(source, stage);
    }

    public static void onFragmentEvent(Object source, int stage) {
        track(source, stage);
    }

    public static void trackResume(Activity activity) {
        trace("resume", activity);
    }

    public static void recordResume(Activity activity) {
        trackResume(activity);
    }

    public static void trackConfigurationChanged(Activity activity) {
        trace("configuration", activity);
    }

    public static void recordConfigurationChange(Activity activity) {
        trackConfigurationChanged(activity);
    }

    public static void onConfigurationChanged(Activity activity) {
        trackConfigurationChanged(activity);
    }

    public static void trackTouch(MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            trace("touch", event);
        }
    }

    public static void recordTouch(MotionEvent event) {
        trackTouch(event);
    }

    public static void onTouchEvent(MotionEvent event) {
        trackTouch(event);
    }

    // ---- clicks ----

    /**
     * Sets the listener on the view so that each click is traced before the listener runs. A
     * null listener clears the view's listener.
     */
    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (listener == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(v -> {
            trace("click", v);
            listener.onClick(v);
        });
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }

    public static void attachClickListener(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }

    public static void attachClick(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }

    public static void attachListener(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }

    public static void trackClick(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener);
    }

    // ---- web views ----

    public static void track(WebView webView) {
        trace("web view", webView);
    }

    public static void trackWebView(WebView webView) {
        track(webView);
    }

    public static void instrumentWebView(WebView webView) {
        track(webView);
    }

    public static void logLoadUrl(WebView webView) {
        trace("load url", webView);
    }

    public static void logPostUrl(WebView webView) {
        trace("post url", webView);
    }

    public static void onPageFinished(WebView webView) {
        trace("page finished", webView);
    }

    public static void logPageFinished(WebView webView) {
        onPageFinished(webView);
    }

    // ---- connections ----

    public static InputStream getInputStream(URLConnection connection) throws IOException {
        trace("response", connection);
        return connection.getInputStream();
    }

    public static InputStream getErrorStream(HttpURLConnection connection) {
        trace("error response", connection);
        return connection.getErrorStream();
    }
}
