/*
 * Runs on the looper it is given and acts only on message 0. Each message injects a script that
 * passes document.cookie to the activity's JSICookieReceiver bridge. It then either queues the
 * next poll or hands over to the activity's timeout.
 */
package org.qualaro.bank.web.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import app.core.ActivityTracker;

/**
 * Polls the web view's cookies every 250 ms until the web content reports it is ready; after 60
 * attempts the page is shown anyway.
 */
public final class WebReadyHandler extends Handler {
    private MobileBankingV3Activity activity;
    /**
     * Starts at 1 and is tested before it is incremented, so polls 1 to 59 each queue another poll
     * and poll 60 times out, about 14.75 s after the first.
     */
    private int attempts = 1;

    WebReadyHandler(Looper looper, MobileBankingV3Activity activity) {
        super(looper);

        this.activity = activity;

    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                WebView webView = MobileBankingV3Activity.getWebView(activity);
                if (webView != null) {
                    ActivityTracker.logLoadUrl(webView);
                    webView.loadUrl("javascript:{JSICookieReceiver.cookieString(document.cookie);}");
                }
                if (attempts++ < 60 &&
                        !MobileBankingV3Activity.isWebReady(activity)) {
                    this.sendEmptyMessageDelayed(0, 250L);
                    break;
                } else {
                    // Reached on timeout or when the activity is already ready; resetting the
                    // counter gives the next check a full set of polls.
                    MobileBankingV3Activity.onWebReadyTimeout(activity);
                    attempts = 1;
                }
        }
    }
}
