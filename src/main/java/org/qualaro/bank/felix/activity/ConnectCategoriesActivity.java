/*
 * Runs the Connect call flow: it works out whether the caller is domestic or overseas, shows
 * service categories and then services as stacked fragments, and places a call through a service
 * whose reply gives the number and token to dial. The region comes from a fused location fix and a
 * geocoder, or from a picker dialog when location fails. With a deep-link id, a call is placed at
 * once; otherwise categories load. Helper classes in this package call back into its static
 * methods and package fields, which hold shared state. When native chat is enabled, a chat button
 * follows broadcast chat events.
 */
package org.qualaro.bank.felix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorrifen.banking.android.chat.ChatConstants;
import com.dorrifen.banking.android.chat.base.domain.ChatMessage;
import com.dorrifen.banking.android.chat.livechat.domain.LiveChatMessage;
import com.dorrifen.banking.android.commons.util.AlertDialogUtil;
import com.dorrifen.banking.android.commons.util.NetworkCheck;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.commons.store.Key;
import com.dorrifen.banking.commons.transaction.WBGError;
import com.dorrifen.banking.services.event.ServiceEvent;
import com.dorrifen.banking.session.base.SessionException;
import com.dorrifen.banking.sgb.connect.services.model.PlaceCallResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.AccessibilityLogger;
import app.core.AccessibilityLoggerHolder;
import app.core.ActivityTracker;
import app.core.BaseActivity;
import app.core.BusinessHours;
import app.core.CategoriesListener;
import app.core.CategoriesPresenter;
import app.core.CategoriesPresenterImpl;
import app.core.ChatFabClickListener;
import app.core.ChatReceiver;
import app.core.ChatStateRunnable;
import app.core.ChatUtil;
import app.core.ChatUtilHelper;
import app.core.ColorListLoader;
import app.core.ConfigHolder;
import app.core.ConfigSource;
import app.core.ConnectCallActions;
import app.core.ConnectCategoryActions;
import app.core.ConnectNavigation;
import app.core.DeepLinkHandler;
import app.core.FusedLocationClient;
import app.core.LiveChatAnalytics;
import app.core.LocationClient;
import app.core.Logger;
import app.core.ModelRegistry;
import app.core.LoggerHolder;
import app.core.PendingTask;
import app.core.PermissionHelper;
import app.core.Preconditions;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.ResultCallback;
import app.core.ServiceCallback;
import app.core.SessionData;
import app.core.SessionExpiredDialogListener;
import app.core.SessionExpiredRunnable;
import app.core.StringUtils;
import app.core.UrlParamParser;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.felix.enums.CallRegion;
import org.qualaro.bank.felix.enums.CallTokenError;
import org.qualaro.bank.felix.enums.ConnectServiceAction;
import org.qualaro.bank.felix.fragment.AbstractConnectFragment;
import org.qualaro.bank.felix.fragment.ConnectCallFinishedFragment;
import org.qualaro.bank.felix.fragment.ConnectCategoriesFragment;
import org.qualaro.bank.felix.fragment.ConnectServicesFragment;
import org.qualaro.bank.felix.model.CallIntentMenuCategoryDMO;
import org.qualaro.bank.felix.model.CallIntentMenuItemDMO;
import org.qualaro.bank.felix.model.ConnectSelfServeItem;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.utils.AppInternalLinkage;

public final class ConnectCategoriesActivity extends BaseActivity implements ConnectCallActions,
        ConnectCategoryActions {

    private static final String TAG = "ConnectCategoriesActivity";
    /**
     * How many UNKNOWN region results onRegionResolved accepts, each followed by a new permission
     * request, before it gives up and shows the region picker.
     */
    private static final int MAX_LOCATION_ATTEMPTS = 2;
    /**
     * Service item chosen in onServiceSelected. placeCall and showOutOfHours read it without a
     * null check, so it must be set before either runs.
     */
    private CallIntentMenuItemDMO selectedItem;
    private CallIntentMenuCategoryDMO selectedCategory;
    private Toolbar toolbar;
    private FrameLayout fragmentContainer;
    /**
     * Categories cached from the first load. loadCategories and the back handling reuse them
     * instead of asking the presenter again.
     */
    private List<CallIntentMenuCategoryDMO> categories;
    private CategoriesPresenter presenter;
    /**
     * Number to dial, built in handlePlaceCallResponse from the service number, a configured
     * separator and the token. It is read by dialNumber.
     */
    private String phoneNumber;
    /**
     * Counts UNKNOWN region results and is reset to 0 once the picker is shown.
     */
    private int locationAttempts;
    /**
     * Null until a region is geocoded or picked. startLocationUpdates skips the location lookup
     * once it is set to anything but UNKNOWN.
     */
    private CallRegion callRegion;
    /**
     * Set in onPauseInternal when a finished call was started from the dashboard. The next resume
     * relaunches the app and clears it.
     */
    private boolean pendingLaunch;
    /**
     * Set by OpenAppSettingsCallback. On the next start, the call permission is requested again
     * and the flag cleared.
     */
    boolean pendingFinish;
    /**
     * Set through setIgnoreResume so that the next pause neither finishes nor marks a relaunch. It
     * is cleared on every pause.
     */
    private boolean ignoreResume;
    boolean isFromDashboard;
    /**
     * Set by dialNumber so that coming back from the dialer shows the call-finished screen.
     */
    private boolean callPending;
    /**
     * Last session id given to startChatConversation, reused when the chat token expires.
     */
    private String sessionId;
    private FloatingActionButton chatFab;
    /**
     * Last path segment of a Connect intent deep link. When set, the flow places a call by link
     * and never shows the category list.
     */
    String linkId;

    static {
        new Companion();
    }

    /**
     * Fills the screen once the presenter has categories. The list is shown only while the back
     * stack is empty, so a late result does not stack a second list over a screen the user already
     * opened.
     */
    private final CategoriesListener categoriesListener = new CategoriesListener() {

        @Override
        public final void onCategoriesReady(List<CallIntentMenuCategoryDMO> categories) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.info(TAG, "onCategoriesReady");
            if (findTopFragment() == null) {
                ConnectCategoriesActivity.this.categories = categories;
                showCategoryList(categories);
                runOnUiThread(() -> showProgress(false, ConnectCategoriesActivity.this, null));
            }
        }
    };

    /**
     * Handles chat broadcasts once subscribeChatIfEnabled registered it. The action strings are
     * matched exactly, and unknown actions fall through to the default case.
     */
    private final ChatReceiver.IntentListener chatBroadcastReceiver = new ChatReceiver.IntentListener() {
        @Override
        public final void onIntentReceived(Intent intent) {

            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "LP_ON_CONVERSATION_STARTED_INTENT_ACTION":
                case "LP_ON_CONVERSATION_FRAGMENT_CLOSED_INTENT_ACTION":
                    subscribeChatActiveState();
                    break;

                case "LP_ON_CONVERSATION_RESOLVED_INTENT_ACTION":
                    updateChatIcon(ConnectCategoriesActivity.this, ChatConstants.ChatIconState.CHAT_INACTIVE_STATE);
                    break;

                // On token expiry, the chat is restarted with refresh set. When no session id was
                // kept yet, it is read from the top fragment, which must then be an
                // AbstractConnectFragment for the cast to hold.
                case "LP_ON_TOKEN_EXPIRED_INTENT_ACTION":
                    if (sessionId == null) {
                        AbstractConnectFragment fragment =
                                (AbstractConnectFragment) ConnectCategoriesActivity.this.findTopFragment();
                        sessionId = fragment.getSessionId();
                    }
                    startChatConversation(sessionId, true);
                    break;

                // The unread list is refreshed only while resumed, but the icon switches to the
                // unread state in any case.
                case "ACTION_LP_UPDATE_NUM_UNREAD_MESSAGES_ACTION":
                    updateUnreadIfResumed(ConnectCategoriesActivity.this);
                    updateChatIcon(ConnectCategoriesActivity.this,
                            ChatConstants.ChatIconState.CHAT_ACTIVE_UNREAD_MESSAGES_STATE);
                    break;

                case "lp_session_expired":
                    runOnUiThread(new SessionExpiredRunnable(ConnectCategoriesActivity.this));
                    break;

                // Only links whose path matches the in-app webview or browser path are handed on;
                // any other link is ignored.
                case "LP_ON_STRUCTURED_CONTENT_LINK_CLICKED":
                    String linkUri = intent.getStringExtra("LP_LINK_URI_EXTRA");
                    boolean isInternalWebView = ChatUtilHelper.matchesUrlPath(linkUri, "app/native/webview");
                    boolean isExternalWebView = ChatUtilHelper.matchesUrlPath(linkUri, "app/native/browser");
                    if (isInternalWebView || isExternalWebView) {
                        handleStructuredContentLink(ConnectCategoriesActivity.this, linkUri);
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Answer from ChatUtil.showDismissDialog. An active chat gets the active icon, and
     * unreadCountListener is passed to hideIndicator. Otherwise, ChatStateRunnable is posted to
     * the main looper to run after 250 ms.
     */
    private final ResultCallback<Boolean, Exception> chatActiveStateListener = new ResultCallback<Boolean, Exception>() {
        @Override
        public final void onSuccess(Boolean chatActive) {
            if (chatActive) {
                updateChatIcon(ConnectCategoriesActivity.this, ChatConstants.ChatIconState.CHAT_ACTIVE_STATE);
                ChatUtil.INSTANCE.hideIndicator(unreadCountListener);
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new ChatStateRunnable(ConnectCategoriesActivity.this), 250L);
            }

        }

        @Override
        public final void onFailure(Exception exception) {
            String message = "Exception on chatActiveStateListener: " + exception.getMessage();
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.error(TAG, message, exception);
        }
    };

    /**
     * Only a count above 0 moves the icon to the unread state. A count of 0 leaves the icon as it
     * is.
     */
    private final ResultCallback<Integer, Exception> unreadCountListener = new ResultCallback<Integer, Exception>() {
        @Override
        public final void onSuccess(Integer unreadCounter) {
            if (unreadCounter > 0) {
                updateChatIcon(ConnectCategoriesActivity.this,
                        ChatConstants.ChatIconState.CHAT_ACTIVE_UNREAD_MESSAGES_STATE);
            }
        }

        @Override
        public final void onFailure(Exception exception) {
            String message = "Exception on chatUnreadMessagesCounter: " + exception.getMessage();
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.error(TAG, message, exception);
        }
    };

    /**
     * Builds the view inside the shared base layout, reads the launch intent and loads the stored
     * Connect session id into SessionData. The location permission is requested before the intent
     * is read.
     */
    @Override
    public final void onCreateActivity(Bundle bundle) {
        setContentView(R.layout.activity_base_view);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_content);
        View contentView = getLayoutInflater().inflate(R.layout.activity_felix_connect, layout, false);
        layout.addView(contentView);
        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), true);
        setBottomInset(layout);
        fragmentContainer = (FrameLayout) findViewById(R.id.connect_steps_container);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.chat_icon_fab);
        chatFab = fab;
        if (fab != null) {
            // Keeps the chat button above the system bars: the bottom margin is the bottom inset
            // plus 16 dp in pixels. For example, a 48 px inset at density 2.75 gives 48 + 44 = 92
            // px.
            ViewCompat.setOnApplyWindowInsetsListener(fab, (view, compat) -> {
                Insets insets = compat.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin,
                        marginLayoutParams.topMargin,
                        marginLayoutParams.rightMargin,
                        insets.bottom + (int) (Resources.getSystem().getDisplayMetrics().density * 16.0F));
                return compat;
            });
            ActivityTracker.attachClickListener(fab, new ChatFabClickListener(this));
        }

        presenter = new CategoriesPresenterImpl();
        PermissionHelper.requestLocationPermission(this);
        Intent startIntent = getIntent();
        if (startIntent != null) {
            // Only a Connect intent deep link sets linkId. For a path such as
            // /app/native/connect/intent/abc, the last segment abc is kept.
            isFromDashboard = startIntent.getBooleanExtra("is_from_dashboard", false);
            Uri data = startIntent.getData();
            if (data != null && data.getPath() != null) {
                String path = data.getPath();
                Preconditions.checkNotNull(path);
                if (StringUtils.startsWith(path, "/app/native/connect/intent", false)) {
                    linkId = Uri.parse(String.valueOf(startIntent.getData())).getLastPathSegment();
                }
            }
        }
        // The stored Connect session id, or an empty string when none is saved, goes into the
        // shared SessionData as bytes in its charset. finish removes that SessionData again.
        SessionData session = ModelRegistry.getOrCreate(SessionData.class);
        Key key = (Key) SBGEncryptedPreferenceConstants.KEY_CONNECT_SESSION_ID;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        session.sessionId = PreferencesHelper.preferences.getStringOrDefault(key, "").getBytes(SessionData.charset);
    }

    /**
     * Once a region other than UNKNOWN is known, goes straight to a linked call or the categories.
     * Otherwise it checks the location providers and, with a permission granted, asks the fused
     * client for updates. LocationResultCallback removes them after the first result.
     */
    public final void startLocationUpdates() {
        if (callRegion != null && callRegion != CallRegion.UNKNOWN) {
            if (linkId != null) {
                placeCallWithLink();
            } else {
                loadCategories();
            }
        } else {
            Object systemService = getSystemService(Context.LOCATION_SERVICE);
            LocationManager locManager = (LocationManager) systemService;
            boolean gpsEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off, or with only the network provider on, the region picker is
            // shown instead.
            if (!gpsEnabled && !networkEnabled) {
                new Handler(Looper.getMainLooper()).post(new LocationUnavailableDialog(this));
                return;
            }
            if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Runnable locationUnavailableDialog = new LocationUnavailableDialog(this);
                new Handler(Looper.getMainLooper()).post(locationUnavailableDialog);
                return;
            }
            // This progress is hidden again by onRegionResolved for a known region without a link,
            // or by LocationResultCallback when no location came back.
            runOnUiThread(() -> showProgress(true, ConnectCategoriesActivity.this, "Checking location"));
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.info(TAG, "startLocationUpdates");
            Context context = this;
            // Either fine or coarse access is enough.
            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                // The interval of 3,600,000 ms is one hour. Only the first delivery matters,
                // because the callback removes the updates as soon as it runs.
                LocationRequest locationRequest = new LocationRequest.Builder(100, 3600000L).build();
                LocationClient fusedLocationProvider = new FusedLocationClient(this);
                fusedLocationProvider.requestLocationUpdates(locationRequest,
                        new LocationResultCallback(this, fusedLocationProvider), Looper.getMainLooper());
            }
        }
    }

    /**
     * Pushes a fresh categories fragment for a non-null list. The chat subscription is tried even
     * when the list is null.
     */
    private void showCategoryList(List<CallIntentMenuCategoryDMO> categories) {
        if (categories != null) {
            ConnectCategoriesFragment fragment = new ConnectCategoriesFragment();
            ConnectCategoriesFragment.setCategories(fragment, categories);
            showFragment(fragment);
        }

        subscribeChatIfEnabled();
    }

    /**
     * Native chat is wired up only when the config flag chat.native is true and the intent carried
     * a non-empty chat session id. subscribeChatActiveState uses the same test.
     */
    private final void subscribeChatIfEnabled() {
        if (ConfigHolder.config == null) {
            ConfigHolder.config = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
        }
        if (ConfigHolder.config.getBoolean("chat.native", false) && !TextUtils.isEmpty(getLpSessionId())) {
            ChatUtil.addListener(chatBroadcastReceiver);
            subscribeChatActiveState();
        }

    }

    /**
     * Cached categories are shown at once. Otherwise, a progress message is shown and the
     * presenter reports back through categoriesListener for the current region.
     */
    private final void loadCategories() {
        if (categories != null) {
            showCategoryList(categories);
        } else {
            runOnUiThread(() -> showProgress(true, ConnectCategoriesActivity.this, "Loading options"));
            presenter.loadCategories(this, callRegion, this.categoriesListener);
        }
    }

    /**
     * Adds rather than replaces the fragment, and names the back stack entry with the same class
     * string used as the tag. findTopFragment relies on that match. Nothing is shown until
     * onCreateActivity has found the container.
     */
    private final void showFragment(Fragment fragment) {
        if (this.fragmentContainer != null) {
            FragmentTransaction transaction = getFragmentHost().beginTransaction();
            FrameLayout container = this.fragmentContainer;
            transaction.add(container.getId(), fragment, fragment.getClass().toString());
            String name = fragment.getClass().toString();
            transaction.addToBackStack(name);
            transaction.commit();
        }
    }

    /**
     * Finds the fragment whose tag equals the name of the newest back stack entry. Returns null
     * when the stack is empty.
     */
    private final Fragment findTopFragment() {
        if (getFragmentHost().getBackStackEntryCount() > 0) {
            FragmentManager host = getFragmentHost();
            int index = getFragmentHost().getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry record = host.getBackStackEntryAt(index);
            return getFragmentHost().findFragmentByTag(record.getName());
        }
        return null;
    }

    /**
     * Checks business hours first, then connectivity, and only then calls the service. The offline
     * dialog uses an OK-only callback that does not finish, so OK just closes it unless a link id
     * is set, in which case the activity finishes.
     */
    final void placeCall() {
        CallIntentMenuItemDMO item = selectedItem;
        if (!BusinessHours.isOpen(item.getBusinessHours())) {
            showOutOfHours();
        } else if (!NetworkCheck.isConnected(this)) {
            showResourceDialog(R.string.qc_connect, getString(R.string.no_internet_connection), R.string.ok_dialog_btn, R.string.empty_string, new RetryDialogCallback(true, this, false));
        } else {
            runOnUiThread(() -> showProgress(true, ConnectCategoriesActivity.this, null));
            // selectedItem is read again after the checks. callRegion must already be resolved, as
            // the precondition enforces.
            item = selectedItem;
            CallRegion region = callRegion;
            Preconditions.checkNotNull(region);
            // Events are posted to the main thread before views are touched. On failure the user
            // is sent home and the activity finishes.
            ConnectNavigation.placeCall(item, region, new ServiceCallback<PlaceCallResponse>() {
                @Override
                public final void onResponse(ServiceEvent<PlaceCallResponse> event) {
                    Runnable runnable = new PlaceCallResponseRunnable(ConnectCategoriesActivity.this, event);
                    new Handler(Looper.getMainLooper()).post(runnable);
                }

                @Override
                public final void onFailure() {
                    if (isFromDashboard) {
                        ConnectNavigation.openHomeScreen(ConnectCategoriesActivity.this);
                    } else {
                        ConnectNavigation.openDefaultHome();
                    }

                    finish();
                }
            });
        }
    }

    /**
     * Same flow as placeCall for a deep-link id, but without the business hours check. Both the
     * link id and the region must be set.
     */
    private final void placeCallWithLink() {
        if (!NetworkCheck.isConnected(this)) {
            showResourceDialog(R.string.qc_connect, getString(R.string.no_internet_connection), R.string.ok_dialog_btn, R.string.empty_string, new RetryDialogCallback(true, this, false));
        } else {
            runOnUiThread(() -> showProgress(true, ConnectCategoriesActivity.this, null));
            String link = linkId;
            Preconditions.checkNotNull(link);
            CallRegion region = callRegion;
            Preconditions.checkNotNull(region);
            ConnectNavigation.placeCallWithLink(link, region, new ServiceCallback<PlaceCallResponse>() {
                @Override
                public final void onResponse(ServiceEvent<PlaceCallResponse> event) {
                    new Handler(Looper.getMainLooper()).post(new PlaceCallResponseRunnable(ConnectCategoriesActivity.this, event));
                }

                @Override
                public final void onFailure() {
                    if (isFromDashboard) {
                        ConnectNavigation.openHomeScreen(ConnectCategoriesActivity.this);
                    } else {
                        ConnectNavigation.openDefaultHome();
                    }

                    finish();
                }
            });
        }
    }

    /**
     * Shows the item's own out-of-hours text in an OK-only dialog and records the view with the
     * current analytics values.
     */
    private final void showOutOfHours() {
        CallIntentMenuItemDMO item = selectedItem;
        showResourceDialog(R.string.qc_connect, item.getOutOfHoursMessage(), R.string.ok_dialog_btn, R.string.empty_string, new RetryDialogCallback(true, this, false));
        AnalyticKey.trackView(AnalyticKey.CONNECT_OUT_OF_HOURS, getExtraParams());
    }

    /**
     * Runs when the activity comes back to the foreground. After a dial, the screen is replaced by
     * the call-finished fragment, chat broadcasts are unhooked and the icon reset, and then the
     * chat state is checked again. After a return from app settings, the call permission is asked
     * for again.
     */
    @Override
    public final void onStartInternal() {
        if (callPending) {
            callPending = false;
            // A null name with POP_BACK_STACK_INCLUSIVE empties the whole back stack.
            getFragmentHost().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ChatUtil.removeListener(chatBroadcastReceiver);
            showFragment(new ConnectCallFinishedFragment());
            updateChatIcon(this, ChatConstants.ChatIconState.CHAT_INACTIVE_STATE);
            subscribeChatActiveState();
        } else if (pendingFinish) {
            pendingFinish = false;
            PermissionHelper.requestCallPermission(this);
        }

    }

    /**
     * Every menu item, including the toolbar's up button, acts as back.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        onBackPressedInternal();
        return true;
    }

    /**
     * The relaunch happens on resume, because onPauseInternal only marks it.
     */
    @Override
    public final void onResumeInternal() {
        if (pendingLaunch) {
            LaunchActivity.Launcher.relaunch(this);
            pendingLaunch = false;
        }

    }

    /**
     * Leaving the call-finished screen ends the flow. From the dashboard, the app is relaunched on
     * the next resume; otherwise the activity finishes. setIgnoreResume skips this for one pause
     * only, since the flag is cleared at the end.
     */
    @Override
    public final void onPauseInternal() {
        if (this.findTopFragment() instanceof ConnectCallFinishedFragment && !ignoreResume && !isFinishing()) {
            if (isFromDashboard) {
                pendingLaunch = true;
            } else {
                finish();
            }
        }

        ignoreResume = false;
    }

    /**
     * Every exit path in this flow comes through here, so each one sets the show-home-tab
     * preference to true and removes the shared SessionData filled in onCreateActivity.
     */
    @Override
    public final void finish() {
        super.finish();
        Key key = (Key) SBGEncryptedPreferenceConstants.KEY_IS_SHOW_HOME_TAB;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        PreferencesHelper.preferences.putBoolean(key, true);

        try {
            // SessionRegistry.remove may throw SessionException without declaring it
            if (false) {
                throw (SessionException) null;
            }
            ModelRegistry.remove(SessionData.class);
        } catch (SessionException e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(TAG, e);
        }

    }

    @Override
    public final void setIgnoreResume() {
        ignoreResume = true;
    }

    /**
     * Back from the call-finished screen goes to onBackNavigation. From a services screen, the
     * services fragment is removed and the cached category list is pushed again. From anywhere
     * else, the user is sent home and the activity finishes. The event is always reported as
     * handled.
     */
    @Override
    public final boolean onBackPressedInternal() {
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.info(TAG, "onViewBackPressed");
        Fragment currentFrag = findTopFragment();
        if (currentFrag instanceof ConnectCallFinishedFragment) {
            onBackNavigation();
        } else if (currentFrag instanceof ConnectServicesFragment) {
            if (fragmentContainer != null) {
                if (currentFrag instanceof ConnectCallFinishedFragment) {
                    subscribeChatActiveState();
                }

                // The services fragment is removed and its entry popped. showCategoryList then
                // adds a new categories fragment rather than returning to the earlier one.
                FragmentTransaction fragmentTransaction = getFragmentHost().beginTransaction();
                fragmentTransaction.remove(currentFrag);
                fragmentTransaction.commit();
                getFragmentHost().popBackStack();
            }

            if (categories != null) {
                this.showCategoryList(categories);
            }
        } else {
            if (isFromDashboard) {
                ConnectNavigation.openHomeScreen(this);
            } else {
                ConnectNavigation.openDefaultHome();
            }

            this.finish();
        }

        return true;
    }

    /**
     * Also stops chat broadcasts from reaching this activity.
     */
    @Override
    public final void releaseResources() {
        super.releaseResources();
        ChatUtil.removeListener(chatBroadcastReceiver);
    }

    @Override
    public final boolean isSecureDevice() {
        return true;
    }

    /**
     * Restarts the chat without refresh, using the session id held by the top Connect fragment.
     * Other fragments are ignored.
     */
    @Override
    public final void onRefresh() {
        Fragment fragment = findTopFragment();
        if (fragment instanceof AbstractConnectFragment) {
            this.startChatConversation(((AbstractConnectFragment) fragment).getSessionId(), false);
        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Errors reported through this callback are dropped. Place-call errors are handled in
     * handlePlaceCallResponse instead.
     */
    @Override
    public final void onError(SBGError error) {
    }

    /**
     * A null category is ignored. Otherwise, it is kept for analytics and a services fragment for
     * it is pushed.
     */
    @Override
    public final void onCategorySelected(CallIntentMenuCategoryDMO category) {
        if (category != null) {
            selectedCategory = category;
            ConnectServicesFragment fragment = new ConnectServicesFragment();
            ConnectServicesFragment.setCategory(fragment, category);
            showFragment(fragment);
        }

    }

    /**
     * The item is stored before the switch, so placeCall, showOutOfHours and getExtraParams see
     * it. A null action is only logged.
     */
    @Override
    public final void onServiceSelected(ConnectServiceAction serviceAction, CallIntentMenuItemDMO serviceMenuItem, int selectedSelfServeItemIndex) {
        selectedItem = serviceMenuItem;
        if (serviceAction == null) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(TAG, "switch default case");
        } else {
            switch (serviceAction) {
                case CALL_US:
                    placeCall();
                    break;

                case MOBILE_BANKING:
                    if (serviceMenuItem != null) {

                        String urlToBranch = ((ConnectSelfServeItem) serviceMenuItem.getSelfServeItems().get(selectedSelfServeItemIndex)).getCompassAppUrl();
                        String linkToBranch = "";
                        if (urlToBranch != null && !urlToBranch.trim().isEmpty() && urlToBranch.startsWith("compassapp://")) {
                            linkToBranch = urlToBranch.split("compassapp://")[1];
                        }
                        Uri urlData = Uri.parse(urlToBranch);
                        Map urlParams = UrlParamParser.parseParams(urlData);
                        ConnectNavigation.openInternalLink(this, linkToBranch, new LinkedHashMap(urlParams));

                    } else {
                        break;
                    }
                    finish();
                    break;

                // External items open their URL through AppInternalLinkage and keep the activity
                // open.
                case EXTERNAL:
                    if (serviceMenuItem != null) {
                        String url = ((ConnectSelfServeItem) serviceMenuItem.getSelfServeItems().get(selectedSelfServeItemIndex)).getCompassAppUrl();
                        AppInternalLinkage.open(this, url);
                    }
                    break;

                default:
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }
                    LoggerHolder.logger.warn(TAG, "switch default case");
            }

        }
    }

    /**
     * Goes to the banking home screen whatever the entry point was, then finishes.
     */
    @Override
    public final void onGoToBanking() {
        ConnectNavigation.openHomeScreen(this);
        AnalyticKey.trackAction(AnalyticKey.LEGACY_CONNECT_GO_TO_BANKING);
        finish();
    }

    /**
     * With a link id there is no category list to return to, so the activity finishes. Otherwise,
     * the toolbar is reset, the back stack cleared, chat broadcasts unhooked and the categories
     * shown again, from the cache if they were loaded.
     */
    @Override
    public final void onBackNavigation() {
        if (linkId != null) {
            finish();
        } else {
            setupToolbar(true);
            getFragmentHost().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ChatUtil.removeListener(chatBroadcastReceiver);
            loadCategories();
            AnalyticKey.trackAction(AnalyticKey.LEGACY_CONNECT_GO_BACK_TO_CONNECT);
        }
    }

    /**
     * toolbar is set only by setupToolbar, which must have run first.
     */
    @Override
    public final void setConnectTitle(String title) {
        Toolbar toolbar = this.toolbar;
        toolbar.setTitle(title);
    }

    /**
     * The argument is not used: the back button is always shown and the title reset to the Connect
     * label.
     */
    @Override
    public final void setupToolbar(boolean showBackButton) {
        super.setupToolbar(true);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setupLogoToolbar();
        toolbar.setBackgroundResource(R.drawable.toolbar_bg);
        toolbar.setLogo(null);
        toolbar.setTitle(R.string.qc_connect);
        this.toolbar = toolbar;
    }

    /**
     * Posts the region picker to the main looper, so it can be called from any thread.
     */
    public static final void showLocationUnavailable(ConnectCategoriesActivity activity) {
        Runnable runnable = new LocationUnavailableDialog(activity);
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Marks a call as pending so onStartInternal shows the finished screen on return, tracks the
     * call action and opens the call link with the full phoneNumber. The log and the
     * ${numberToCall} analytics value use only what extractNetworkPortion keeps of that number.
     */
    public final void dialNumber() {
        String message = String.format("Dial Number: %s",
                Arrays.copyOf(new Object[]{PhoneNumberUtils.extractNetworkPortion(phoneNumber)}, 1));
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.info(TAG, message);
        callPending = true;
        AnalyticKey analyticKey = AnalyticKey.CONNECT_CALL_US_ACTION;
        Map<String, Object> params = getExtraParams();
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            params.put("${numberToCall}", PhoneNumberUtils.extractNetworkPortion(phoneNumber));
        }

        AnalyticKey.trackAction(analyticKey, params);
        Context context = this;
        String number = phoneNumber;
        StringBuilder sb = new StringBuilder(AppInternalLinkage.Linkage.CALL.getLink());
        AppInternalLinkage.appendParam(sb, "number", number);
        AppInternalLinkage.open(context, sb.toString());
    }

    /**
     * Builds a new map of analytics values on each call. kLocation is os only for OVERSEAS;
     * DOMESTIC, UNKNOWN and a null region all give au. Category heading and item label are added
     * only when set and non-empty.
     */
    @Override
    public final Map<String, Object> getExtraParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("${kLocation}", CallRegion.OVERSEAS == callRegion ? "os" : "au");
        params.put("${kService}", "personal");
        if (selectedCategory != null) {
            String heading = selectedCategory.getHeading();
            if (heading != null && !heading.isEmpty()) {
                params.put("${kCategory}", heading);
            }
        }

        if (selectedItem != null) {
            String itemLabel = selectedItem.getItemLabel();
            if (itemLabel != null && !itemLabel.isEmpty()) {
                params.put("${kTitle}", itemLabel);
            }
        }

        return params;
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static void relaunch(ConnectCategoriesActivity activity) {
        LaunchActivity.Launcher.relaunch(activity);
    }

    /**
     * Same as onRefresh, for helper classes that hold an activity reference.
     */
    public static void refreshCurrentFragment(ConnectCategoriesActivity activity) {
        Fragment fragment = activity.findTopFragment();
        if (fragment instanceof AbstractConnectFragment) {
            activity.startChatConversation(((AbstractConnectFragment) fragment).getSessionId(), false);
        }

    }

    /**
     * Reads the chat session id from the intent extra lp_session_id. A missing extra gives null,
     * and any exception is logged and also gives null.
     */
    @Override
    public final String getLpSessionId() {
        String lpSessionId;
        try {
            lpSessionId = getIntent().getStringExtra("lp_session_id");
        } catch (Exception e) {
            String message = "Exception while getting LP session id from intent. ".concat(String.valueOf(e));
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.debug(TAG, message);
            lpSessionId = null;
        }
        return lpSessionId;
    }

    /**
     * Keeps the session id for token refresh and builds a JSON payload with that id as code and
     * the chat session id as token. It then parses the payload into a ChatMessage, makes it
     * current and asks ChatUtil for a JWT token. Fullscreen analytics are tracked only for live
     * chat messages.
     */
    @Override
    public final void startChatConversation(String sessionId, boolean refresh) {
        this.sessionId = sessionId;
        String payload = String.format("{\"code\": \"%1$s\", \"treatment\": \"ChatNewMessage\", \"token\": \"%2$s\"}",
                Arrays.copyOf(new Object[]{sessionId, getLpSessionId()}, 2));
        ChatMessage message = ChatUtil.INSTANCE.parseChatMessage(payload);
        ChatUtil.INSTANCE.setCurrentMessage(message);
        ChatUtil.INSTANCE.requestJwtToken(this, message, refresh);
        if (message instanceof LiveChatMessage) {
            LiveChatAnalytics.trackFullscreenClick((LiveChatMessage) message);
        }
    }

    /**
     * Asks ChatUtil for the chat's active state under the same config and session id test as
     * subscribeChatIfEnabled. The answer arrives in chatActiveStateListener.
     */
    private final void subscribeChatActiveState() {
        if (ConfigHolder.config == null) {
            ConfigHolder.config = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
        }
        if (ConfigHolder.config.getBoolean("chat.native", false) && !TextUtils.isEmpty(getLpSessionId())) {
            ChatUtil.INSTANCE.showDismissDialog(chatActiveStateListener);
        }
    }

    /**
     * isSuccessful is read at once, so a removal that has not completed yet is logged as
     * unsuccessful. An IllegalStateException is logged and not rethrown.
     */
    public static final void stopLocationUpdates(LocationClient client, LocationCallback callback) {
        try {
            Task<Void> task = client.removeLocationUpdates(callback);
            if (task.isSuccessful()) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.debug(TAG, "Stop Location update successful! ");
                return;
            }
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.debug(TAG, "Stop Location update unsuccessful!");
        } catch (IllegalStateException e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.debug(TAG, " Exception while removeLocationUpdates on Main thread");
        }
    }

    /**
     * An empty link does nothing. A deep link is handed to DeepLinkHandler after chat is hidden,
     * and the activity stays open. Otherwise, a non-empty ActionType query value is opened as an
     * internal link with the URL's parameters and the activity finishes. An exception is logged
     * and leaves actionType null, so nothing more happens.
     */
    public static final void handleStructuredContentLink(ConnectCategoriesActivity activity, String link) {
        if (!TextUtils.isEmpty(link)) {
            String actionType = null;
            Uri uri = null;
            try {
                uri = Uri.parse(link);
                if (DeepLinkHandler.Companion.isDeepLink(uri)) {
                    ChatUtil.INSTANCE.hideAndReports(activity);
                    Intent intent = new Intent().setData(uri);
                    DeepLinkHandler.Companion.handle(activity, intent);
                } else {
                    actionType = uri.getQueryParameter("ActionType");
                }
            } catch (Exception e) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.error(TAG, "Error while handling LP structured content", e);
            }
            if (!TextUtils.isEmpty(actionType)) {
                ChatUtil.INSTANCE.hideAndReports(activity);
                if (uri != null) {
                    Map urlParams = UrlParamParser.parseParams(uri);
                    ConnectNavigation.openInternalLink(activity, actionType, new LinkedHashMap(urlParams));
                }
                activity.finish();
            }
        }
    }

    public static void runTask(PendingTask task) {
        task.execute();
    }

    public static void resumeTask(PendingTask task) {
        task.execute();
    }

    /**
     * Only Connect fragments get the flag; others are left alone.
     */
    public static final void markFragmentChatActive(ConnectCategoriesActivity activity) {
        Fragment fragment = activity.findTopFragment();
        if (fragment instanceof AbstractConnectFragment) {
            ((AbstractConnectFragment) fragment).setChatActive(true);
        }
    }

    /**
     * The unread list is shown only while the activity is at least RESUMED, so a broadcast that
     * arrives in the background changes nothing here.
     */
    public static final void updateUnreadIfResumed(ConnectCategoriesActivity activity) {
        if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            ChatUtil.showUnreadMessages(activity);
        }
    }

    /**
     * Hides progress, then acts on the first error only. E70000010 asks the user to log on again.
     * E70000005 shows an OK-only dialog whose negative path goes home and finishes. Any other code
     * offers keep trying or logout. With no errors, an OPEN status in any case builds the number
     * and requests the call permission; any other status shows the out-of-hours message.
     */
    public static final void handlePlaceCallResponse(ConnectCategoriesActivity activity, PlaceCallResponse response) {
        activity.runOnUiThread(() -> showProgress(false, activity, null));
        if (response != null) {
            List<WBGError> errors = (List) response.getErrors();
            if (errors != null && !errors.isEmpty()) {
                WBGError error = errors.get(0);
                CallTokenError tokenError = CallTokenError.getByName(error.getCode());
                if (tokenError == CallTokenError.E70000010) {
                    activity.showErrorDialog(R.string.session_expired_message, new LogonCallback(activity));
                    return;
                }
                if (tokenError == CallTokenError.E70000005) {
                    activity.showResourceDialog(R.string.qc_connect, error.getMessage(), R.string.ok_dialog_btn,
                            R.string.empty_string, new RetryDialogCallback(true, activity, true));
                    return;
                }
                activity.showResourceDialog(R.string.qc_connect, error.getMessage(), R.string.keep_trying,
                        R.string.qc_connect_logout, new RetryDialogCallback(false, activity, true));
                return;
            }
            if ("OPEN".equalsIgnoreCase(response.getContactCentreStatus())) {
                String number = response.getPhoneNumber();
                String token = response.getToken();
                StringBuilder builder = new StringBuilder().append(number);
                // The separator comes from config: kFelixAuPause for DOMESTIC and kFelixOsPause
                // for every other region. With number N, separator S and token T, phoneNumber
                // becomes N followed by S followed by T.
                String pauseKey = CallRegion.DOMESTIC == activity.callRegion ? "kFelixAuPause" : "kFelixOsPause";
                if (ConfigHolder.config == null) {
                    ConfigHolder.config = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
                }
                activity.phoneNumber = builder.append(ConfigHolder.config.getString(pauseKey)).append(token).toString();
                PermissionHelper.requestCallPermission(activity);
                return;
            }
            activity.showOutOfHours();
            return;
        }
        // A null response, as a null event also gives, sends the user home and finishes.
        if (activity.isFromDashboard) {
            ConnectNavigation.openHomeScreen(activity);
        } else {
            ConnectNavigation.openDefaultHome();
        }
        activity.finish();
    }

    /**
     * No dialog is shown once the activity is finishing.
     */
    public static final void showSessionExpiredDialog(ConnectCategoriesActivity activity) {
        if (!activity.isFinishing()) {
            AlertDialogUtil.INSTANCE.showOkDialog(activity, R.string.session_expired_message,
                    new SessionExpiredDialogListener(activity));
        }
    }

    /**
     * Stores the region, even UNKNOWN. Any other region either places a linked call or hides
     * progress and loads categories.
     */
    public static final void onRegionResolved(ConnectCategoriesActivity activity, CallRegion region) {
        activity.callRegion = region;
        if (region != CallRegion.UNKNOWN) {
            if (activity.linkId != null) {
                activity.placeCallWithLink();
                return;
            }
            activity.runOnUiThread(() -> showProgress(false, activity, null));
            activity.loadCategories();
            return;
        }
        // The first two UNKNOWN results raise the count to 1 and 2 and request location permission
        // again. The third makes it 3, which is above 2, so the count resets to 0 and the picker
        // is shown.
        if (++activity.locationAttempts > MAX_LOCATION_ATTEMPTS) {
            activity.locationAttempts = 0;
            Runnable runnable = new LocationUnavailableDialog(activity);
            new Handler(Looper.getMainLooper()).post(runnable);
            return;
        }
        PermissionHelper.requestLocationPermission(activity);
    }

    /**
     * A null location goes straight to the region picker. A real one is geocoded in the
     * background, and the result comes back to onRegionResolved.
     */
    public static final void onLocationResolved(ConnectCategoriesActivity activity, Location location) {
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.info(TAG, "Resolving location");
        if (location != null) {
            new GeocodeLocationTask(activity, location).execute();
            return;
        }
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.info(TAG, "mGoogleApiClient -> location is NULL");
        Runnable runnable = new LocationUnavailableDialog(activity);
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Runs on the UI thread. The active and unread states set their own icon and accessibility
     * text, show the button and announce it; any other state hides the button. An icon value of -1
     * marks that hide case.
     */
    public static final void updateChatIcon(ConnectCategoriesActivity activity, ChatConstants.ChatIconState state) {
        activity.runOnUiThread(() -> {
            int iconRes;
            int descriptionRes;
            if (state == ChatConstants.ChatIconState.CHAT_ACTIVE_STATE) {
                iconRes = R.drawable.ic_chat_state_active;
                descriptionRes = R.string.lp_accessibility_resume_chat_button;
            } else if (state == ChatConstants.ChatIconState.CHAT_ACTIVE_UNREAD_MESSAGES_STATE) {
                iconRes = R.drawable.ic_chat_state_unread_messages;
                descriptionRes = R.string.lp_accessibility_new_messages_resume_chat;
            } else {
                descriptionRes = 0;
                iconRes = -1;
            }
            if (iconRes == -1) {
                FloatingActionButton fab = activity.chatFab;
                fab.hide();
                Fragment fragment = activity.findTopFragment();
                if (fragment instanceof AbstractConnectFragment) {
                    ((AbstractConnectFragment) fragment).setChatActive(true);
                }
                return;
            }
            FloatingActionButton fab = activity.chatFab;
            if (fab != null) {
                fab.show();
                fab.setImageDrawable(ColorListLoader.getDrawable(activity, iconRes));
                Fragment fragment = activity.findTopFragment();
                if (fragment instanceof AbstractConnectFragment) {
                    ((AbstractConnectFragment) fragment).setChatActive(false);
                }
                // The announcement is logged and an accessibility event sent every time the button
                // is shown, including the plain active state.
                fab.setContentDescription(activity.getString(descriptionRes));
                FloatingActionButton announcedFab = activity.chatFab;
                String announcement = activity.getString(R.string.lp_accessibility_announce_new_message);
                if (AccessibilityLoggerHolder.accessibilityLogger == null) {
                    AccessibilityLoggerHolder.accessibilityLogger = CommonsRegistry.INSTANCE.lookup(AccessibilityLogger.class);
                }
                AccessibilityLoggerHolder.accessibilityLogger.logAccessibilityEvents(announcedFab, announcement);
                fab.sendAccessibilityEvent(4);
            }
        });
    }

}
