/*
 * Shows the bank's web content in a WebView set up for JavaScript and DOM storage. It loads a
 * start URL from the launching intent by removing the query string and POSTing it as the request
 * body, and keeps a loading cover up until the page is ready. Readiness comes from two JavaScript
 * bridges (a cookie string with WebReady=1, or a direct notify call) or from the WebReadyHandler
 * poll timing out. Every path ends in finishWebReady, which hides the cover and shows a one-time
 * logon snackbar. The webReadyChecking and webReadyDone flags, shared by the poller, the bridges
 * and the client callbacks, decide when polling may start and when the cover work runs. Chat
 * broadcasts, activity results and camera permission answers are turned into further page loads or
 * JavaScript calls. A lost render process leads to a full rebuild of the view.
 */
package org.qualaro.bank.web.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.dorrifen.banking.android.commons.ui.snackbar.SnackbarMessage;
import com.dorrifen.banking.android.commons.util.AlertDialogUtil;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.concurrent.Concurrency;
import com.dorrifen.banking.myinvitation.services.model.MyInvitationListRequest;
import com.dorrifen.banking.myinvitation.services.model.MyInvitationRequest;
import com.dorrifen.banking.services.ServiceLocator;
import com.dorrifen.banking.session.stg.constant.CredentialType;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.Locale;
import java.util.Map;

import app.core.ActivityCallbacks;
import app.core.ActivityTracker;
import app.core.AppContextProvider;
import app.core.ArrayUtilsKt;
import app.core.BankApplication;
import app.core.BankingScreen;
import app.core.BankingWebChromeClient;
import app.core.BankingWebViewClient;
import app.core.BaseActivity;
import app.core.CancellableTask;
import app.core.ChatUtil;
import app.core.ChatUtilHelper;
import app.core.ConfigHolder;
import app.core.ConfigProvider;
import app.core.ConfigProviderHolder;
import app.core.ConfigSource;
import app.core.DeepLinkHandler;
import app.core.Encodings;
import app.core.FaceUnlockChecker;
import app.core.FileChooserFragment;
import app.core.InvitationCallback;
import app.core.InvitationService;
import app.core.InvitationTask;
import app.core.InvitationTile;
import app.core.JsBridgeRegistry;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.ModelRegistry;
import app.core.NetworkState;
import app.core.PermissionHelper;
import app.core.PermissionRequestListener;
import app.core.Preconditions;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.SecurityNumberManager;
import app.core.SessionData;
import app.core.SessionExpiredListener;
import app.core.SessionRunnable;
import app.core.SessionSource;
import app.core.SessionViewModel;
import app.core.SnackbarPresenter;
import app.core.TileRegistry;
import app.core.URIBuilder;
import app.core.UrlParamParser;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.logon.constant.LogonStep;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.tile.constant.TilePriority;
import org.qualaro.bank.tile.model.Tile;
import org.stggroup.reporter.SimplifiedLogonTracker;

/**
 * Activity that hosts the banking web view.
 */
public final class MobileBankingV3Activity extends BaseActivity implements BankingScreen, ActivityCallbacks.Listener, PermissionRequestListener {

    private static AccessMarker accessMarker = new AccessMarker();

    public static final class AccessMarker {
        private AccessMarker() {}
    }

    /**
     * Tag passed to every log call in this class and returned by getLogTag.
     */
    public static final String LOG_TAG = "MobileBankingV3Activity";

    /**
     * True until the first onResumeInternal ends; only that first resume loads the intent url.
     * recreateWebView clears it so a resume after a rebuild does not load the page a second time.
     */
    private boolean initialLoad = true;

    /**
     * Poller created in setupWebView on the main looper. Message 0 is the only one it acts on. The
     * start and finish steps remove queued 0 messages so at most one poll chain is pending.
     */
    private Handler webReadyHandler;

    /**
     * Assigned in setupWebView and set to null by recreateWebView before the rebuild, which is why
     * most uses check for null first.
     */
    private WebView webView;

    /**
     * Ensures the simplified logon transaction is cancelled at most once for brand-domain load
     * errors and SSL errors. It is reset to false each time setupWebView finds the web view, and
     * markErrorReported can set it from outside.
     */
    private boolean errorReported;
    /**
     * Last URL that was loaded or finished. handleWebReadyCookie reads it to decide whether the
     * dashboard was reached and requires it to be non-null there.
     */
    private String currentUrl;
    /**
     * Set when any POSTed query contains actiontype in any letter case. It is never cleared in
     * this class, and while it is set the dashboard invitation fetch is skipped.
     */
    private boolean actionTypeSeen;

    /**
     * True when no first-setup preference was stored at creation. It selects the first-sign-in
     * loading message and lets the cookie bridge store the preference once an AppVersion cookie
     * arrives.
     */
    private boolean firstSetupPending;

    /**
     * Makes the logon-step snackbar and the simplified logon default run once per activity
     * instance, even when finishWebReady runs again after a rebuild or a chat reload.
     */
    private boolean loginStepHandled;

    /**
     * True while a poll chain is active; it blocks a second start until finishWebReady clears it.
     */
    private boolean webReadyChecking;

    /**
     * True once the loading cover has been dismissed. startWebReadyCheckTask sets it back to false
     * so the cover work can run again for the next page.
     */
    private boolean webReadyDone;

    /**
     * Cover drawn over the page while it loads. finishWebReady hides it, and a chat link reload
     * shows it again.
     */
    private View appBgView;

    /**
     * Optional view that stays hidden while the page loads and is shown once ready or on release;
     * every use checks for null.
     */
    private View bottomView;

    /**
     * Limits the invitation request in handleWebReadyCookie to one per activity instance.
     */
    private boolean dashboardOpened;

    /**
     * Adds extra bridges to the web view in setupWebView and removes them in releaseResources.
     */
    private final JsBridgeRegistry jsBridgeRegistry = new JsBridgeRegistry();
    /**
     * File chooser fragment handed to the chrome client; a new one is built on every setup.
     */
    private FileChooserFragment overlayState;
    /**
     * Holds one WebView permission request while the runtime camera prompt is open;
     * grantPermission answers it and then clears it.
     */
    private PermissionRequest pendingPermission;

    /**
     * Looks up the shared logger from the commons registry on first use and caches it in a static
     * holder. The three helpers below do the same for preferences, the config provider and the
     * config source.
     */
    private static Logger logger() {
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        return LoggerHolder.logger;
    }

    private static Preferences preferences() {
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        return PreferencesHelper.preferences;
    }

    private static ConfigProvider configProvider() {
        if (ConfigProviderHolder.provider == null) {
            ConfigProviderHolder.provider = CommonsRegistry.INSTANCE.lookup(ConfigProvider.class);
        }
        return ConfigProviderHolder.provider;
    }

    private static ConfigSource config() {
        if (ConfigHolder.config == null) {
            ConfigHolder.config = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
        }
        return ConfigHolder.config;
    }

    /**
     * Starts the web Ready check task.
     */
    private void startWebReadyCheckTask() {
        // Does nothing while a poll chain is running. Otherwise it drops any queued poll, queues
        // one to run at once and marks readiness as not done. The reset to false is what lets a
        // later finishWebReady run its UI work again.
        if (!webReadyChecking) {
            logger().debug(LOG_TAG, "startWebReadyCheckTask called");
            if (webReadyHandler != null) {
                // Removing before sending keeps a single chain of poll messages instead of two
                // chains running at once.
                webReadyHandler.removeMessages(0);
            }
            if (webReadyHandler != null) {
                webReadyHandler.sendEmptyMessage(0);
            }
            webReadyChecking = true;
            webReadyDone = false;
        }
    }

    /**
     * Synchronized because the JavaScript bridges call it on the WebView's background thread,
     * while the poller and the client callbacks call it on the main thread. The webReadyDone check
     * makes the body run once per ready cycle.
     */
    private synchronized void finishWebReady() {
        if (!webReadyDone) {
            // The view changes are posted to the main thread. The flags further down are set
            // straight away, before this block runs.
            runOnUiThread(() -> {
                findViewById(R.id.coordinator_layout).setBackground(null);
                Preconditions.checkNotNull(appBgView);
                appBgView.setVisibility(View.GONE);
                // This already runs on the UI thread, so runOnUiThread runs the progress change at
                // once instead of queuing it.
                runOnUiThread(() -> BaseActivity.showProgress(false, MobileBankingV3Activity.this, null));
                if (bottomView != null) {
                    bottomView.setVisibility(View.VISIBLE);
                }
                // Logon-step feedback and the simplified logon default belong only to the first
                // ready cycle of this instance.
                if (!loginStepHandled) {
                    loginStepHandled = true;
                    if (getIntent() != null) {
                        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

                        // The typed getSerializableExtra overload exists only from API 33
                        // (TIRAMISU); older releases use the untyped call with a cast.
                        LogonStep logonStep = (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ?
                                (LogonStep) getIntent().getSerializableExtra("loginStep") :
                                getIntent().getSerializableExtra("loginStep", LogonStep.class);

                        if (logonStep != null) {
                            // a handled step skips the simplified logon default below
                            boolean handled = false;
                            SnackbarMessage.Builder builder = new SnackbarMessage.Builder();
                            builder.accessibilityReadOutOnly = true;
                            // Each known step shows an accessibility-read snackbar on the root
                            // layout. handled is true only when SnackbarPresenter.show returns
                            // non-null, so a snackbar that fails to show falls through to the
                            // default below.
                            switch (logonStep) {
                                case INTERNET_PASSWORD:
                                    Preconditions.checkNotNull(rootLayout);

                                    builder.messageResId = R.string.internet_password_setup_success_msg;
                                    handled = SnackbarPresenter.show(rootLayout, new SnackbarMessage(builder, null)) != null;
                                    break;

                                case FINGERPRINT_SUCCESS:
                                    Preconditions.checkNotNull(rootLayout);

                                    // Fingerprint and face unlock share this step; the message
                                    // follows whichever one FaceUnlockChecker reports as enabled.
                                    builder.messageResId = FaceUnlockChecker.Companion.isEnabled(this) ?
                                            R.string.face_unlock_setup_success_msg :
                                            R.string.fingerprint_setup_success_msg;
                                    handled = SnackbarPresenter.show(rootLayout, new SnackbarMessage(builder, null)) != null;
                                    break;

                                case FINGERPRINT_ERROR:
                                    // Unlike the other cases, a missing root layout is allowed
                                    // here: the snackbar is skipped and handled stays false, so
                                    // the default below still runs.
                                    if (rootLayout != null) {
                                        builder.messageResId = FaceUnlockChecker.Companion.isEnabled(MobileBankingV3Activity.this) ?
                                                R.string.face_unlock_setup_error_msg :
                                                R.string.fingerprint_setup_error_msg;
                                        // A longer duration than the other steps, which keep the
                                        // builder default, so there is time to use the action; the
                                        // action opens security number registration through
                                        // ErrorActionClickListener.
                                        builder.duration = 15000;
                                        builder.actionResId = R.string.use_my_security_number;
                                        builder.listener = new ErrorActionClickListener(MobileBankingV3Activity.this);

                                        handled = SnackbarPresenter.show(rootLayout, new SnackbarMessage(builder, null)) != null;
                                    }
                                    break;

                                case SECURITY_NUMBER:
                                    Preconditions.checkNotNull(rootLayout);

                                    builder.messageResId = R.string.security_number_setup_success_msg;
                                    handled = SnackbarPresenter.show(rootLayout, new SnackbarMessage(builder, null)) != null;
                                    break;

                                // Unlisted steps count as handled, so they also skip the
                                // simplified logon default.
                                default:
                                    logger().debug(LOG_TAG, "logonStep was not handled");
                                    handled = true;
                                    break;
                            }
                            if (handled) {
                                return;
                            }
                        }
                        // Reached when the intent carried no step or its snackbar did not show. If
                        // no simplified logon option is saved, the FULL_CREDENTIALS ordinal is
                        // stored.
                        String loggedInPreference = preferences().getString(SBGEncryptedPreferenceConstants.KEY_SLKEY_SIMPLIFIED_LOGON_OPTION);
                        if (loggedInPreference == null || loggedInPreference.isEmpty()) {
                            preferences().putInt(SBGEncryptedPreferenceConstants.KEY_SLKEY_SIMPLIFIED_LOGON_OPTION,
                                    CredentialType.FULL_CREDENTIALS.ordinal());
                        }
                    }
                }
            });

            // Stops a queued poll so the handler does not fire again after readiness.
            if (webReadyHandler != null) {
                webReadyHandler.removeMessages(0);
            }
            // Set before the posted UI block runs, so a second caller arriving in the meantime
            // returns early on this flag.
            webReadyDone = true;
            webReadyChecking = false;
        }
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        // All setup is in setupWebView so recreateWebView can run it again after the render
        // process is lost.
        setupWebView();
    }

    /**
     * Sets up the WebView used for displaying the content.
     */
    private void setupWebView() {
        // Runs again on every rebuild, so the layout and every view reference taken below are
        // replaced.
        setContentView(R.layout.activity_mobile_banking_v3);
        // Lets the content draw under the system bars; the top and bottom insets are then passed
        // to the coordinator and the bottom view.
        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), false);
        setTopInset(findViewById(R.id.coordinator_layout));

        bottomView = findViewById(R.id.bottom_view);
        if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
            setBottomInset(bottomView);
        }

        // Registers this activity with the application's session lifecycle observer, taking a
        // fresh session from the component when one exists; releaseResources clears the observer
        // again.
        BankApplication application = BankApplication.getInstance();
        SessionSource component = application.component;
        if (component != null) {
            application.lifecycleObserver = component.getSession();
        }
        application.lifecycleObserver.register(this);

        // A new file chooser fragment for each setup; expired images it stored earlier are deleted
        // now.
        overlayState = new FileChooserFragment();
        Preconditions.checkNotNull(overlayState);
        FileChooserFragment.deleteExpiredImages(this);

        // A missing first-setup key means a first sign-in on this device, which gets its own
        // loading message.
        String firstSetupKey = preferences().getString(DefaultSharedPrefConstants.KEY_FIRST_SETUP);
        firstSetupPending = firstSetupKey == null;

        if (firstSetupPending) {
            String message = getString(R.string.first_signin_loading_message);
            runOnUiThread(() -> BaseActivity.showProgress(true, MobileBankingV3Activity.this, message));
        } else {
            runOnUiThread(() -> BaseActivity.showProgress(true, MobileBankingV3Activity.this, null));
        }
        appBgView = findViewById(R.id.app_bg_view);
        webView = findViewById(R.id.webView);
        if (webView != null) {
            webView.clearHistory();
        }

        // The brand domain decides which finished pages start the ready poll and which load errors
        // end the loading state.
        String domain = getString(R.string.BRAND_DOMAIN);

        final WebSettings webSettings;
        if (webView != null && (webSettings = webView.getSettings()) != null) {
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // A null user agent makes the WebView use its default string.
            webSettings.setUserAgentString(null);
        }

        Looper mainLooper = getMainLooper();

        // Created before the client so onPageFinished can start polling; it runs on the main
        // looper.
        webReadyHandler = new WebReadyHandler(mainLooper, this);
        final WebView bankingWebView = webView;
        if (webView != null) {
            // These bridge names must match the scripts: WebReadyHandler injects a call to
            // JSICookieReceiver.cookieString, and the page calls NativeJSClient.notifyWebReady.
            webView.addJavascriptInterface(new JsCookieReceiver(), "JSICookieReceiver");
            webView.addJavascriptInterface(new JsWebReadyReceiver(), "NativeJSClient");

            final JsBridgeRegistry registry = this.jsBridgeRegistry;
            Preconditions.checkNotNull(registry);

            // The registry gets only a weak reference, so it does not keep the activity alive.
            registry.register(webView, new WeakReference<>(this));

            // After each setup, one error may cancel the logon transaction again.
            errorReported = false;

            final WebViewClient noSslWebViewClient = new BankingWebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    ActivityTracker.logPageFinished(view);

                    currentUrl = url;

                    if (currentUrl != null && currentUrl.contains(domain)) {
                        startWebReadyCheckTask();
                    }
                    if (NetworkState.isOnline(MobileBankingV3Activity.this)) {
                        super.onPageFinished(view, url);
                    }
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    if (!detail.didCrash()) {
                        logger().error(LOG_TAG, "System killed the WebView (v" +
                                WebView.getCurrentWebViewPackage() +
                                ") rendering process to reclaim memory. Recreating...",
                                new Throwable(detail.toString()));

                        bankingWebView.postDelayed(() -> {
                            recreateWebView(MobileBankingV3Activity.this);
                        }, 250);
                        return true;
                    } else {
                        logger().warn(LOG_TAG, "The WebView rendering process crashed!");
                        return false;
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                                            WebResourceError webResourceError) {

                    final String brandDomain = getString(R.string.BRAND_DOMAIN);
                    if (request != null && request.getUrl() != null &&
                            request.getUrl().toString().contains(brandDomain)) {
                        finishWebReady();
                        if (!errorReported) {
                            errorReported = true;
                            SimplifiedLogonTracker.INSTANCE.cancelTransaction();
                        }
                    }

                    super.onReceivedError(view, request, webResourceError);

                    logWebError(request, webResourceError);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return NetworkState.isOnline(MobileBankingV3Activity.this) && super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    if ((AppContextProvider.get().flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0) {
                        logger().info(LOG_TAG, "onReceivedSslError: " + error);
                        if (handler != null) {
                            handler.proceed();
                        }
                    } else {
                        // Outside debuggable builds the base class handles the SSL error, and the
                        // first one cancels the simplified logon transaction.
                        super.onReceivedSslError(view, handler, error);
                        if (!errorReported) {
                            errorReported = true;
                            SimplifiedLogonTracker.INSTANCE.cancelTransaction();
                        }
                    }
                }
            };

            webView.setWebViewClient(noSslWebViewClient);
            // The chrome client uses the fragment manager from getLifecycleHolder and the file
            // chooser fragment, and gets this activity for permission requests.
            WebChromeClient chromeClient = null;
            if (overlayState != null) {
                FragmentManager lifecycle = getLifecycleHolder();
                chromeClient = new BankingWebChromeClient(lifecycle, overlayState, this);
            }
            webView.setWebChromeClient(chromeClient);
        }
    }

    @Override
    public void releaseResources() {
        BankApplication.getInstance().lifecycleObserver = null;
        if (webView != null) {
            webView.stopLoading();
            ActivityTracker.logLoadUrl(webView);
            // Loading about:blank replaces the banking page before the history is cleared and
            // child views are removed.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.removeAllViews();
        }

        // unregister the jsBridges
        if (jsBridgeRegistry != null) {
            try {
                jsBridgeRegistry.unregister(webView);
            } catch (Exception e) {
                logger().warn(LOG_TAG, "Exception while unregistering the receiver. Exception details: ", e);
            }
        }

        runOnUiThread(() -> BaseActivity.showProgress(false, MobileBankingV3Activity.this, null));
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntentInternal(Intent intent) {
        super.onNewIntentInternal(intent);

        if (intent == null) return;

        final String url = intent.getStringExtra("url");

        if (url == null) return;

        // Recorded before the load so handleWebReadyCookie can check for the dashboard.
        currentUrl = url;
        runOnUiThread(() -> {

            if (webView != null) {
                ActivityTracker.logLoadUrl(webView);
                webView.loadUrl("about:blank");
            }

            // The query is split off and POSTed instead of sent in the URL. For example, a url
            // with path /p and query SessionID=abc&ActionType=Pay is posted to the same scheme,
            // host and /p with body SessionID=abc&ActionType=Pay.
            final Uri uri = Uri.parse(url);
            if (uri != null) {
                final String baseUrl = new Uri.Builder()
                        .scheme(uri.getScheme())
                        .authority(uri.getAuthority())
                        .path(uri.getPath())
                        .build().toString();

                String data = uri.getQuery();
                if (data != null) {
                    // take the session ID from the URL unless one is already stored
                    boolean hasSessionId = false;
                    if (ModelRegistry.contains(SessionData.class)) {
                        final SessionData stored = ModelRegistry.get(SessionData.class);
                        final String storedId = stored.sessionId != null ?
                                new String(stored.sessionId, SessionData.CHARSET) : null;
                        hasSessionId = storedId != null && !storedId.isEmpty();
                    }
                    if (!hasSessionId) {
                        // SessionID takes priority; ConnectSessionID is read only when SessionID
                        // is missing, and either value is stored in the shared SessionData as
                        // bytes.
                        final String urlSessionId = uri.getQueryParameter("SessionID") != null ?
                                uri.getQueryParameter("SessionID") :
                                uri.getQueryParameter("ConnectSessionID");
                        if (urlSessionId != null) {
                            final SessionData sess = ModelRegistry.getOrCreate(SessionData.class);
                            sess.sessionId = urlSessionId.getBytes(SessionData.CHARSET);
                        }
                    }
                } else {
                    // A url with no query is posted with an empty body.
                    data = "";
                }

                if (webView != null) {
                    byte[] body = data.getBytes(Encodings.DEFAULT);
                    ActivityTracker.logPostUrl(webView);
                    webView.postUrl(baseUrl, body);
                }

                // Lower-casing catches ActionType in any case; the flag then stops the dashboard
                // invitation fetch.
                if (data.toLowerCase(Locale.ROOT).contains("actiontype")) {
                    actionTypeSeen = true;
                }
            } else if (url != null) {
                Preconditions.checkNotNull(webView);

                byte[] body = "".getBytes(Encodings.DEFAULT);
                ActivityTracker.logPostUrl(webView);
                webView.postUrl(url, body);
            }
        });
    }

    @Override
    public void onBroadcastAction(Intent intent) {
        String action = (intent != null) ? intent.getAction() : null;
        if(action != null) {
            switch (action) {
                case "LP_ON_STRUCTURED_CONTENT_LINK_CLICKED":
                    String targetUrl = intent.getStringExtra("LP_LINK_URI_EXTRA");
                    // Only links whose path matches app/native/webview or app/native/browser are
                    // handled. A deep link is passed to DeepLinkHandler once the chat is hidden.
                    // Any other link needs an ActionType query parameter, which then triggers a
                    // reload of the banking launch URL.
                    boolean isSdkUrl = ChatUtilHelper.matchesUrlPath(targetUrl, "app/native/webview");
                    boolean isDeviceBrowser = ChatUtilHelper.matchesUrlPath(targetUrl, "app/native/browser");
                    Uri deepLink = null;
                    String actionTypeName = null;
                    Map<String, String> cachedParams = null;
                    if((isSdkUrl || isDeviceBrowser) && targetUrl != null) {
                        String url;
                        try {
                            deepLink = Uri.parse(targetUrl);
                            if (!DeepLinkHandler.Companion.isDeepLink(deepLink)) {
                                String actionName = deepLink.getQueryParameter("ActionType");
                                actionTypeName = actionName;
                            } else {
                                ChatUtil.INSTANCE.hideAndReports(this);
                                DeepLinkHandler.Companion.launch(this, new Intent().setData(deepLink));
                            }
                        } catch(Exception deepLinkException) {
                            // Parse and launch errors are only logged; with no ActionType read,
                            // the link is then dropped.
                            logger().error(LOG_TAG,
                                    "Error while handling LP structured content",
                                    deepLinkException);
                        }
                        if (deepLink != null) {
                            // Every query parameter of the link is collected and added after the
                            // fixed SessionID, DeviceID and ActionType below.
                            cachedParams = UrlParamParser.parse(deepLink);
                        }
                        if(actionTypeName != null) {
                            URIBuilder builder = new URIBuilder(URI.create(EnvironmentConfig.getURL("kSLMobileBankingLaunchMB3URL")));
                            // The stored session ID becomes a string, or null when none is stored.
                            final SessionData sess = ModelRegistry.get(SessionData.class);
                            String sessionID = sess.sessionId != null ?
                                    new String(sess.sessionId, SessionData.CHARSET) : null;
                            builder.queryParameters.put("SessionID", sessionID);
                            builder.queryParameters.put("DeviceID", configProvider().getDeviceId());
                            builder.queryParameters.put("ActionType", actionTypeName);

                            if (cachedParams != null && !cachedParams.isEmpty()) {
                                builder.queryParameters.putAll(cachedParams);
                            }
                            // With the cash availability switch on, sgcInd=1 is added, plus
                            // cardlesstoken when a non-blank token is saved.
                            if (config().getBoolean("kGetCashAvailabilitySwitch", false)) {
                                builder.queryParameters.put("sgcInd", "1");
                                String cardlessToken = preferences().getString(SBGEncryptedPreferenceConstants.KEY_GET_CASH_TOKEN);
                                if (cardlessToken != null && !cardlessToken.trim().isEmpty()) {
                                    builder.queryParameters.put("cardlesstoken", cardlessToken);
                                }
                            }
                            // Restores the loading look before navigating: chat hidden, blurred
                            // background, cover shown, bottom view hidden and progress on. The
                            // next brand-domain page that reports ready undoes this through
                            // finishWebReady.
                            ChatUtil.INSTANCE.hideAndReports(this);
                            findViewById(R.id.coordinator_layout).setBackground(getDrawable(R.drawable.blur_bg));
                            Preconditions.checkNotNull(appBgView);
                            appBgView.setVisibility(View.VISIBLE);
                            if (bottomView != null) {
                                bottomView.setVisibility(View.GONE);
                            }
                            runOnUiThread(() -> BaseActivity.showProgress(true, MobileBankingV3Activity.this, null));
                            // The finished launch URL is recorded as current and loaded below with
                            // the same blank-then-POST steps as an intent url.
                            url = builder.toUri().toString();
                            currentUrl = url;
                            runOnUiThread(() -> {

                                if (webView != null) {
                                    ActivityTracker.logLoadUrl(webView);
                                    webView.loadUrl("about:blank");
                                }

                                final Uri uri = Uri.parse(url);
                                if (uri != null) {
                                    final String baseUrl = new Uri.Builder()
                                            .scheme(uri.getScheme())
                                            .authority(uri.getAuthority())
                                            .path(uri.getPath())
                                            .build().toString();

                                    String data = uri.getQuery();
                                    if (data != null) {
                                        // take the session ID from the URL unless one is already stored
                                        boolean hasSessionId = false;
                                        if (ModelRegistry.contains(SessionData.class)) {
                                            final SessionData stored = ModelRegistry.get(SessionData.class);
                                            final String storedId = stored.sessionId != null ?
                                                    new String(stored.sessionId, SessionData.CHARSET) : null;
                                            hasSessionId = storedId != null && !storedId.isEmpty();
                                        }
                                        if (!hasSessionId) {
                                            final String urlSessionId = uri.getQueryParameter("SessionID") != null ?
                                                    uri.getQueryParameter("SessionID") :
                                                    uri.getQueryParameter("ConnectSessionID");
                                            if (urlSessionId != null) {
                                                final SessionData sess_ = ModelRegistry.getOrCreate(SessionData.class);
                                                sess_.sessionId = urlSessionId.getBytes(SessionData.CHARSET);
                                            }
                                        }
                                    } else {
                                        data = "";
                                    }

                                    if (webView != null) {
                                        byte[] body = data.getBytes(Encodings.DEFAULT);
                                        ActivityTracker.logPostUrl(webView);
                                        webView.postUrl(baseUrl, body);
                                    }

                                    if (data.toLowerCase(Locale.ROOT).contains("actiontype")) {
                                        actionTypeSeen = true;
                                    }
                                } else if (url != null) {
                                    Preconditions.checkNotNull(webView);

                                    byte[] body = "".getBytes(Encodings.DEFAULT);
                                    ActivityTracker.logPostUrl(webView);
                                    webView.postUrl(url, body);
                                }
                            });
                        }
                    }
                    break;

                case "ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_ACTION":
                    // Chat notifications are cleared only while this screen is at least resumed;
                    // the page is then asked to refresh its chat status through
                    // NativeJSInterface.refreshData.
                    if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        ChatUtil.INSTANCE.cancelNotifications(this);
                    }
                    // URL to call the java script
                    final String url = "javascript:NativeJSInterface.refreshData(JSON.stringify({\"type\":\"ChatStatus\", \"subType\":\"ChatUnreadMessages\"}))";
                    Preconditions.checkNotNull(webView);
                    // Posted to the web view's queue; a failure while loading the script is only
                    // logged at debug level.
                    webView.post(() -> {
                        // loading the refresh data java script to refresh chat message
                        try {
                            Preconditions.checkNotNull(webView);
                            ActivityTracker.logLoadUrl(webView);
                            webView.loadUrl(url);
                        } catch (Exception e) {
                            logger().debug(LOG_TAG, "Exception while loading javascript call." + e);
                        }
                    });
                    break;
                case "lp_session_expired":
                    // Shows an OK dialog whose SessionExpiredListener handles the expired session,
                    // unless the activity is already finishing.
                    if (!isFinishing()) {
                        runOnUiThread(() -> {
                            AlertDialogUtil.INSTANCE.showOkDialog(MobileBankingV3Activity.this, R.string.session_expired_message, new SessionExpiredListener(MobileBankingV3Activity.this));
                        });
                    }
                    break;
            }
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        logger().debug(LOG_TAG, "inside onViewActivityResult of Banking screen");

        boolean result = super.handleActivityResult(requestCode, resultCode, data);
        final String js;
        if (requestCode == 54341 && resultCode == RESULT_OK) {

            if (data == null) return result;

            final String contactsJson = data.getStringExtra("picked_contact_result");

            if (contactsJson == null) return result;

            Preconditions.checkNotNull(webView);
            // The JSON is put into the script as-is, so it must already be a JavaScript expression
            // such as an object or array literal.
            js = "javascript:{contactLookup.populateData(" + contactsJson + ");}";
            ActivityTracker.logLoadUrl(webView);
            webView.loadUrl(js);

        } else if (requestCode == 105 && resultCode == RESULT_OK) {
            final String isReadTermsOfUse = data != null ? data.getStringExtra("k_on_boarding_steps_status_list") : null;
            Preconditions.checkNotNull(webView);

            // String.format turns a null extra into the text null, so onboarding.completed(null)
            // runs when no status list came back.
            js = String.format("javascript:{onboarding.completed(%s);}", isReadTermsOfUse);

            ActivityTracker.logLoadUrl(webView);
            webView.loadUrl(js);
        } else {
            return result;
        }
        return true;
    }

    @Override
    public void onResumeInternal() {

        if (initialLoad) {
            Intent intent = this.getIntent();
            if (intent != null) {
                final String url = intent.getStringExtra("url");
                if (url != null) {
                    currentUrl = url;
                    runOnUiThread(() -> {

                        if (webView != null) {
                            ActivityTracker.logLoadUrl(webView);
                            webView.loadUrl("about:blank");
                        }

                        final Uri uri = Uri.parse(url);
                        if (uri != null) {
                            final String baseUrl = new Uri.Builder()
                                    .scheme(uri.getScheme())
                                    .authority(uri.getAuthority())
                                    .path(uri.getPath())
                                    .build().toString();

                            String data = uri.getQuery();
                            if (data != null) {
                                // take the session ID from the URL unless one is already stored
                                boolean hasSessionId = false;
                                if (ModelRegistry.contains(SessionData.class)) {
                                    final SessionData stored = ModelRegistry.get(SessionData.class);
                                    final String storedId = stored.sessionId != null ?
                                            new String(stored.sessionId, SessionData.CHARSET) : null;
                                    hasSessionId = storedId != null && !storedId.isEmpty();
                                }
                                if (!hasSessionId) {
                                    final String urlSessionId = uri.getQueryParameter("SessionID") != null ?
                                            uri.getQueryParameter("SessionID") :
                                            uri.getQueryParameter("ConnectSessionID");
                                    if (urlSessionId != null) {
                                        final SessionData sess = ModelRegistry.getOrCreate(SessionData.class);
                                        sess.sessionId = urlSessionId.getBytes(SessionData.CHARSET);
                                    }
                                }
                            } else {
                                data = "";
                            }

                            if (webView != null) {
                                byte[] body = data.getBytes(Encodings.DEFAULT);
                                ActivityTracker.logPostUrl(webView);
                                webView.postUrl(baseUrl, body);
                            }

                            if (data.toLowerCase(Locale.ROOT).contains("actiontype")) {
                                actionTypeSeen = true;
                            }
                        } else if (url != null) {
                            Preconditions.checkNotNull(webView);

                            byte[] body = "".getBytes(Encodings.DEFAULT);
                            ActivityTracker.logPostUrl(webView);
                            webView.postUrl(url, body);
                        }
                    });
                }
            }
        }
        // Cleared even when no url was found, so no later resume loads anything.
        initialLoad = false;
    }

    @Override
    public void onPauseInternal() {
        final SessionViewModel vm = new ViewModelProvider.AndroidViewModelFactory(this.getApplication()).create(SessionViewModel.class);
        if (vm != null) {
            final String brandDomain = getString(R.string.BRAND_DOMAIN);
            new Handler().post(new SessionRunnable(vm, brandDomain));
        }
        if (isFinishing()) {
            SecurityNumberManager.Companion.reset();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final int index = ArrayUtilsKt.indexOf(permissions, Manifest.permission.CAMERA);
        if (index != -1) {
            grantPermission(grantResults[index] == PackageManager.PERMISSION_GRANTED);
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        pendingPermission = permissionRequest;
        PermissionHelper.request(this);
    }

    /**
     * Permission listener implementation.
     *
     * This method will be called when user either allow or deny camera permissions.
     *
     * @param grant - Denotes allow/deny of camera permission
     */
    public void grantPermission(boolean grant) {
        if (grant) {
            if (pendingPermission != null) {
                // A grant covers every resource the page asked for. The request is cleared either
                // way, so it is answered only once.
                pendingPermission.grant(pendingPermission != null ? pendingPermission.getResources() : null);
            }
        } else {
            if (pendingPermission != null) {
                pendingPermission.deny();
            }
        }
        pendingPermission = null;
    }

    public static void cancelTask(CancellableTask task) {
        task.cancel();
    }

    public static void openLaunchScreen(MobileBankingV3Activity activity) {
        LaunchActivity.Launcher.relaunch(activity);
    }

    /**
     * Receives document.cookie from the script WebReadyHandler injects. Its method runs on the
     * WebView's JavaScript thread, not the main thread.
     */
    public final class JsCookieReceiver {
        private MobileBankingV3Activity activity = MobileBankingV3Activity.this;

        @JavascriptInterface
        public final void cookieString(String cookies) {
            logger().debug(LOG_TAG, "cookieString JS called");
            // An AppVersion cookie during first setup stores the first-setup key, so the next
            // launch skips the first-sign-in message; only the key's presence is checked.
            if (cookies != null && cookies.contains("AppVersion") && isFirstSetupPending(activity)) {
                preferences().putString(DefaultSharedPrefConstants.KEY_FIRST_SETUP, DefaultSharedPrefConstants.KEY_FIRST_SETUP.getName());
            }

            // WebReady=1 completes readiness and logs a login success event; the isWebReady check
            // skips later polls once ready.
            if (cookies != null && !isWebReady(activity) && cookies.contains("WebReady=1")) {
                logger().debug(LOG_TAG, "handleWebReadyCookieReceived from cookieString");
                handleWebReadyCookie(activity);
                trackActionEvent(AnalyticKey.LOGIN_SUCCESS);
            }
        }
    }

    /**
     * Lets the page report readiness directly instead of waiting for the cookie poll; calls after
     * readiness are ignored.
     */
    public final class JsWebReadyReceiver {
        private MobileBankingV3Activity activity = MobileBankingV3Activity.this;

        @JavascriptInterface
        public final void notifyWebReady() {
            logger().debug(LOG_TAG, "notifyWebReady JS called");
            if (!isWebReady(activity)) {
                logger().debug(LOG_TAG, "handleWebReadyCookieReceived from notifyWebReady");
                handleWebReadyCookie(activity);
                trackActionEvent(AnalyticKey.LOGIN_SUCCESS);
            }
        }
    }

    /**
     * These static accessors let the bridges and WebReadyHandler read and change the activity's
     * private state.
     */
    public static final boolean isFirstSetupPending(MobileBankingV3Activity activity) {
        return activity.firstSetupPending;
    }

    /**
     * Gets called when JS is calling CookieReceiver script.
     */
    public static final void handleWebReadyCookie(MobileBankingV3Activity activity) {
        // Stops the simplified logon timing and ends loading. Then, the first time the current URL
        // contains dashboard and no ActionType load was seen, it requests the invitation tile's
        // list in the background.
        logger().debug(LOG_TAG, "handleWebReadyCookieReceived");
        SimplifiedLogonTracker.INSTANCE.stopTransaction();
        activity.finishWebReady();
        String currentUrl = activity.currentUrl;
        // currentUrl must be set by a load or page finish before readiness; a null here fails the
        // precondition.
        Preconditions.checkNotNull(currentUrl);
        if (currentUrl.contains("dashboard") && !activity.actionTypeSeen && !activity.dashboardOpened) {
            activity.dashboardOpened = true;
            Tile myTile = TileRegistry.getTile(TilePriority.MY_INVITATION);
            if (myTile instanceof InvitationTile) {
                InvitationTile myInvitation = (InvitationTile)myTile;
                // clientApiVersion and deviceID return the base builder type, so the result is
                // cast back to reach insertionPoints and build.
                MyInvitationRequest.Builder requestBuilder =
                        (MyInvitationListRequest.Builder) new MyInvitationListRequest.Builder()
                                .clientApiVersion("01.00");
                String deviceId = configProvider().getDeviceId();
                MyInvitationListRequest myInvitationRequest =
                        ((MyInvitationListRequest.Builder) requestBuilder.deviceID(deviceId))
                                .insertionPoints(TilePriority.MY_INVITATION.getInsertionPoints())
                                .sessionID(SecurityNumberManager.getSessionId())
                                .build();

                // The service is looked up with the tile's own config, and InvitationCallback
                // passes the response back to that tile.
                InvitationService invitationService = ServiceLocator.INSTANCE.lookup(InvitationService.class, myInvitation.config);
                InvitationCallback invitationCallback = new InvitationCallback(myInvitation);
                InvitationTask invitationTask = new InvitationTask(invitationService, invitationCallback, myInvitationRequest);

                Concurrency.INSTANCE.getParallelExecutorService().submit(invitationTask);
            }
        }
    }

    public static final WebView getWebView(MobileBankingV3Activity activity) {
        return activity.webView;
    }

    public static final void setCurrentUrl(MobileBankingV3Activity activity, String url) {
        activity.currentUrl = url;
    }

    public static final boolean isWebReady(MobileBankingV3Activity activity) {
        return activity.webReadyDone;
    }

    public static final String getCurrentUrl(MobileBankingV3Activity activity) {
        return activity.currentUrl;
    }

    public static final boolean isErrorReported(MobileBankingV3Activity activity) {
        return activity.errorReported;
    }

    public static final void markErrorReported(MobileBankingV3Activity activity) {
        activity.errorReported = true;
    }

    public static final void requestWebReadyCheck(MobileBankingV3Activity activity) {
        activity.startWebReadyCheckTask();
    }

    public static final void onWebReadyTimeout(MobileBankingV3Activity activity) {
        activity.finishWebReady();
    }

    public static final void logWebError(WebResourceRequest request, WebResourceError resourceError) {

        if (resourceError != null) {
            final String logMsg = "onReceivedError: "
                    + "\nError code: " + resourceError.getErrorCode()
                    + ", \nError description: " + resourceError.getDescription()
                    + ", \nFailing URL: " + (request != null ? request.getUrl() : null);

            logger().error(LOG_TAG, logMsg, new Throwable());
        }
    }

    public static final void recreateWebView(MobileBankingV3Activity activity) {
        // Replaces a web view whose renderer is gone. The old view is detached and destroyed,
        // setup runs again, and the intent url is POSTed again.
        WebView webView = activity.webView;

        if (webView != null) {

            CoordinatorLayout container = (CoordinatorLayout) (webView != null && webView.getRootView() != null ?
                    webView.getRootView().findViewById(R.id.coordinator_layout) : null);

            if (container != null) {
                container.removeView(webView);
            }

            // Destroyed after detaching; the field stays null until setupWebView assigns the new
            // view.
            webView.destroy();
            activity.webView = null;
        }

        // Cleared so the next resume does not load the url a second time.
        activity.initialLoad = false;

        // Requested before setup; the reset of webReadyDone lets finishWebReady dismiss the new
        // loading cover that setupWebView shows.
        activity.startWebReadyCheckTask();
        activity.setupWebView();

        // Same blank-then-POST load as the first resume, using the url of the original intent.
        Intent _intent = activity.getIntent();
        String url = null;
        if (_intent != null) {
            url = _intent.getStringExtra("url");
            if (url != null) {
                activity.currentUrl = url;
                String finalUrl = url;
                activity.runOnUiThread(() -> {

                    if (activity.webView != null) {
                        ActivityTracker.logLoadUrl(activity.webView);
                        activity.webView.loadUrl("about:blank");
                    }

                    final Uri uri = Uri.parse(finalUrl);
                    if (uri != null) {
                        final String baseUrl = new Uri.Builder()
                                .scheme(uri.getScheme())
                                .authority(uri.getAuthority())
                                .path(uri.getPath())
                                .build().toString();

                        String data = uri.getQuery();
                        if (data != null) {
                            // take the session ID from the URL unless one is already stored
                            boolean hasSessionId = false;
                            if (ModelRegistry.contains(SessionData.class)) {
                                final SessionData stored = ModelRegistry.get(SessionData.class);
                                final String storedId = stored.sessionId != null ?
                                        new String(stored.sessionId, SessionData.CHARSET) : null;
                                hasSessionId = storedId != null && !storedId.isEmpty();
                            }
                            if (!hasSessionId) {
                                final String urlSessionId = uri.getQueryParameter("SessionID") != null ?
                                        uri.getQueryParameter("SessionID") :
                                        uri.getQueryParameter("ConnectSessionID");
                                if (urlSessionId != null) {
                                    final SessionData sess = ModelRegistry.getOrCreate(SessionData.class);
                                    sess.sessionId = urlSessionId.getBytes(SessionData.CHARSET);
                                }
                            }
                        } else {
                            data = "";
                        }

                        if (activity.webView != null) {
                            byte[] body = data.getBytes(Encodings.DEFAULT);
                            ActivityTracker.logPostUrl(activity.webView);
                            activity.webView.postUrl(baseUrl, body);
                        }

                        if (data.toLowerCase(Locale.ROOT).contains("actiontype")) {
                            activity.actionTypeSeen = true;
                        }
                    } else if (finalUrl != null) {
                        Preconditions.checkNotNull(activity.webView);

                        byte[] body = "".getBytes(Encodings.DEFAULT);
                        ActivityTracker.logPostUrl(activity.webView);
                        activity.webView.postUrl(finalUrl, body);
                    }
                });
            }
        }
    }

    public static final String getLogTag() {
        return LOG_TAG;
    }
}
