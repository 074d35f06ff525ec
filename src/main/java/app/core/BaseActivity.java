/*
 * Base class for the app's screens. Most lifecycle overrides record the step with ActivityTracker,
 * call the framework method and then run an overridable hook inside a try block, which logs
 * exceptions instead of rethrowing them. The class also keeps one progress dialog per activity,
 * posts dialog tasks to the main looper, attaches the toolbar whenever setContentView runs and
 * pads views for system bars. A trust receiver registered on resume calls onTrustVerified once the
 * trust-check broadcast arrives. An optional receiver relays AkamaiError broadcasts until
 * onDestroy, and GenericError values become dialogs, a snackbar or a logoff.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.marketing.mobile.MobileCore;
import com.dorrifen.banking.android.commons.ui.snackbar.SnackbarMessage;
import com.dorrifen.banking.commons.model.SBGError;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

import java.util.Map;

import javax.inject.Inject;

import kotlin.text.StringsKt;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.logon.constant.ChangeLogonOption;
import org.qualaro.bank.logon.model.GenericError;
import org.qualaro.bank.logon.model.NextOption;
import org.stggroup.reporter.SimplifiedLogoffReason;

public abstract class BaseActivity extends ThemedActivity implements ScreenContract, InjectorOwner {

    private static final String TAG = "SBGBaseActivity";
    /**
     * Set only by registerAkamaiReceiver. While it is null, onDestroy skips unregistering it.
     */
    private BroadcastReceiver akamaiReceiver;
    private final BroadcastReceiver trustReceiver;
    @Inject
    public DispatchingAndroidInjector<Object> injector;

    /**
     * Null whenever no progress dialog is held. showProgress sets it and dismissProgressDialog
     * clears it.
     */
    private LoadingDialog progressDialog;

    public BaseActivity() {
        trustReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // Broadcasts without key_trust_check_done set to true are ignored. On a true flag
                // the receiver removes itself before calling onTrustVerified, so it stays quiet
                // until the next onResume registers it again.
                if (intent != null && intent.getBooleanExtra("key_trust_check_done", false)) {
                    LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(this);
                    BaseActivity.this.onTrustVerified();
                }
            }
        };
    }

    public static String getTag() {
        return TAG;
    }

    protected abstract void onCreateActivity(@Nullable Bundle savedInstanceState);
    /**
     * Returning true makes onResume check the session store 250 ms later and refresh the session
     * when a key is present.
     */
    protected boolean isLogonRequired() {
        return false;
    }
    public void onSomethingChanged(int something) {
    }
    public void onCreateInternal() {}
    protected void onStartInternal() {}
    public void onNewIntentInternal(Intent intent) {}
    public void onResumeInternal() {}
    public void onPauseInternal() {}
    protected void onStopInternal() {}
    /**
     * Returning true consumes the back press and skips the default handling; it is called before
     * super.onBackPressed.
     */
    public boolean onBackPressedInternal() { return false; }
    /**
     * Returning true suppresses the unhandled-result warning that onActivityResult logs.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }
    /**
     * Called from trustReceiver, which LocalBroadcastManager delivers on the main thread.
     */
    public void onTrustVerified() {}

    /**
     * Called from onDestroy after super.onDestroy. The base version dismisses any progress dialog,
     * so an override that skips super leaves the dialog held.
     */
    public void releaseResources() {
        dismissProgressDialog();
    }

    /**
     * Returning true adds FLAG_SECURE to the window in onCreate, which blocks screenshots and
     * screen recording of this screen.
     */
    @Override
    public boolean isSecureDevice() {
        return false;
    }

    @NonNull
    @Override
    public final String getScreenName() {
        // Final, so each screen reports whatever name ActivityNameResolverHolder gives for its
        // fully qualified class name.
        return ActivityNameResolverHolder.resolveName(getClass().getName());
    }

    @Nullable
    @Override
    public Map<String, Object> getExtraParams() {
        return null;
    }

    public static void trackViewEvent(@NonNull AnalyticKey key) {
        AnalyticKey.trackView(key);
    }

    public static void trackActionEvent(@NonNull AnalyticKey key) {
        AnalyticKey.trackAction(key);
    }

    @Override
    public final AndroidInjector<Object> getInjector() {
        return injector;
    }

    /**
     * Static so other classes can pass the activity in. It touches dialog views, which is why
     * AkamaiErrorReceiver calls it through runOnUiThread.
     */
    public static void showProgress(boolean isShow, BaseActivity activity, String message) {
        if (isShow) {
            // An existing dialog is reused: only its message line changes, shown for non-empty
            // text and hidden for null or empty text. The method then returns without calling show
            // again.
            if (activity.progressDialog != null) {
                TextView progressView = activity.progressDialog.dialog.findViewById(R.id.progress_message);
                if (progressView != null) {
                    if (!TextUtils.isEmpty(message)) {
                        progressView.setText(message);
                        progressView.setVisibility(View.VISIBLE);
                    } else {
                        progressView.setVisibility(View.GONE);
                    }
                }
                return;
            }
            LoadingDialog loadingDialog = new LoadingDialog(activity, message);
            // The dialog is stored before the alive check, so a later dismiss or a second
            // showProgress call finds it even if it was never shown.
            activity.progressDialog = loadingDialog;
            // Only show while the owning screen is still usable
            if (ActivityStateChecker.isAlive(loadingDialog.context) && loadingDialog.dialog != null) {
                Dialog dialog = loadingDialog.dialog;
                if (dialog == null || !dialog.isShowing()) {
                    loadingDialog.dialog.show();
                }
            }
        } else {
            // With no dialog held, this does nothing.
            activity.dismissProgressDialog();
        }
    }

    /**
     * Clearing the field lets the next showProgress(true) build a fresh dialog. Failures while
     * dismissing are logged as warnings rather than thrown.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.dialog != null && progressDialog.dialog.isShowing()) {
                    progressDialog.dialog.dismiss();
                }
                progressDialog = null;
            }
        } catch (Exception e) {
            LoggerHolder.warn(TAG, "Exception while dismissing the dialog.", e);
        }
    }

    /**
     * The string resource is resolved on the calling thread, but the dialog is posted to the main
     * looper with a null title. It therefore appears only after the current main-thread message
     * finishes.
     */
    public final void showErrorDialog(@StringRes int message, DialogHost host) {
        String messageText = getString(message);
        new Handler(Looper.getMainLooper()).post(new TitledDialogTask(this, host, null, messageText));
    }

    /** Whether a dialog fragment is shown under the tag. */
    public final boolean isDialogShown(String tag) {
        // Any fragment registered under the tag counts, whether or not it is visible.
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    public final void showResourceDialog(@StringRes int title, String message, @StringRes int buttonText, @StringRes int otherText, DialogHost host) {
        // Title, button and other-button texts travel as string resource ids and go to
        // DialogBuilder only when the task runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new ResourceDialogTask(this, host, title, message, buttonText, otherText));
    }

    public final void showMessageDialog(String title, String message, String subtitle, DialogHost host) {
        new Handler(Looper.getMainLooper()).post(new MessageDialogTask(this, host, null, title, message, subtitle));
    }

    protected final void registerAkamaiReceiver(AkamaiErrorListener eventHandler) {
        // Each call replaces the stored receiver. The new one listens for action.akamai.event
        // broadcasts and is the one onDestroy unregisters.
        akamaiReceiver = new AkamaiErrorReceiver(eventHandler, this);
        LocalBroadcastManager.getInstance(this).registerReceiver(akamaiReceiver, new IntentFilter("action.akamai.event"));
    }

    public final void setTopInset(View view) {
        if (view != null) {
            // Setting a listener replaces any earlier one on the view, so calling setTopInset and
            // then setBottomInset on the same view keeps only the bottom padding.
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
                Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Only the top padding follows the system bars; for example, a 63 px status bar
                // gives a top padding of 63 while the other sides keep their values. The insets
                // are returned unconsumed so child views still receive them.
                v.setPadding(v.getPaddingLeft(), barInsets.top, v.getPaddingRight(), v.getPaddingBottom());
                return insets;
            });
        }
    }

    public final void setBottomInset(View view) {
        if (view != null) {
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
                Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Mirror of setTopInset: only the bottom padding takes the system-bar bottom
                // inset.
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), barInsets.bottom);
                return insets;
            });
        }
    }

    /**
     * The byte argument is ignored; the public constructor just forwards to the private one.
     */
    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte marker) {
            this();
        }
    }

    public final void hideKeyboard() {
        // Passes the focused view, which is null when nothing has focus.
        KeyboardUtils.hide(this, getCurrentFocus());
    }

    protected final void setToolbarTitle(String title) {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            // With a toolbar, a null or empty title leaves the activity title unchanged and copies
            // it onto the toolbar. Without a toolbar, the title goes to setTitle as given, even if
            // null or empty.
            if (title != null && !title.isEmpty()) {
                super.setTitle(title);
            } else {
                toolbar.setTitle(getTitle());
            }
        } else {
            super.setTitle(title);
        }
    }

    protected final void setupLogoToolbar() {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ExecutorProvider.getColor(this, R.color.white));
            toolbar.getOverflowIcon().mutate().setTint(ExecutorProvider.getColor(this, R.color.logo_toolbar_icon));
            toolbar.setLogo(R.drawable.toolbar_logo);
            // The logo's content description joins two accessibility strings with a single space.
            toolbar.setLogoDescription(
                String.format("%s %s", getString(R.string.bank_name_full_accessibility),
                getString(R.string.accessibility_logo)));
            // Both the toolbar title and the activity title are cleared so only the logo shows.
            toolbar.setTitle("");
            setTitle(R.string.empty_string);
            {
                ActionBarHelper actionBar = getActionBarHelper();
                // Home-as-up is switched off, so this toolbar shows no back arrow even if
                // setupToolbar(true) ran earlier.
                if (actionBar != null)
                    actionBar.setDisplayHomeAsUp(false);
            }
            setTopInset(toolbar);
        }
    }

    /**
     * Each setContentView override calls this with false, so any layout containing R.id.toolbar
     * gets attached. A screen that wants the home arrow calls it again with true after
     * setContentView.
     */
    public void setupToolbar(boolean displayHome) {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            attachToolbar(toolbar);
            ActionBarHelper actionBar = getActionBarHelper();
            // The title and home arrow are set only when getActionBarHelper returns non-null after
            // attachToolbar.
            if (actionBar != null) {
                toolbar.setTitle(getTitle());
                if (displayHome) {
                    actionBar.setDisplayHomeAsUp(true);
                    actionBar.updateHomeButton();
                }
            }
            setTopInset(toolbar);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // State is recorded before super.onCreate, so the tracker sees the create even if a later
        // step throws.
        ActivityTracker.recordState(this, 0);
        super.onCreate(savedInstanceState);
        if (isSecureDevice()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Recents screenshots are turned off on Android 13 and later regardless of isSecureDevice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            setRecentsScreenshotEnabled(false);
        }

        // When shouldSkip returns true, neither onCreateInternal nor onCreateActivity runs, so the
        // subclass builds no UI in this create. The window flags above are still applied.
        if (!StartupGuard.Companion.shouldSkip(this, savedInstanceState)) {
            String activityName = this.getClass().getName();
            LoggerHolder.info("ACTIVITY_TRACE", activityName);
            onCreateInternal();
            // An exception from onCreateActivity is logged and swallowed, so the activity stays
            // open with whatever it set up before the failure.
            try {
                onCreateActivity(savedInstanceState);
            } catch(Exception e) {
                LoggerHolder.error(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        ActivityTracker.recordConfigurationChange(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar(false);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        setupToolbar(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (outState != null) {
            // Puts the value of BankApplication.getStartTimeMillis() into the saved state under
            // application_id, so a restored bundle carries it.
            outState.putLong("application_id", BankApplication.getStartTimeMillis());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        ActivityTracker.recordResume(this);
        super.onResume();
        // The session check runs 250 ms after resume and re-tests isFinishing and the lifecycle
        // state at that moment, since the activity may have paused or finished in between. It
        // refreshes only when logon is required, the stored key is non-empty and the activity is
        // still at least RESUMED.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!BaseActivity.this.isFinishing() && isLogonRequired()) {
                SessionStore store = ModelRegistry.get(SessionStore.class);
                String key = null;
                if (store != null && store.value != null) {
                    // The stored bytes are decoded with SessionStore.CHARSET. A missing store or
                    // null value leaves the key null, which skips the refresh.
                    key = new String(store.value, SessionStore.CHARSET);
                }
                if (key != null && !key.isEmpty()
                    && BaseActivity.this.getActivityLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    SecurityNumberManager.Companion.refreshSession();
                }
            }
        }, 250);
        // A finishing activity returns here after the delayed check is already posted, so it skips
        // onResumeInternal, trust receiver registration and analytics.
        if (isFinishing()) {
            return;
        }
        try {
            onResumeInternal();
            // Registration sits after the hook inside the same try, so if onResumeInternal throws,
            // the trust receiver is not registered on this resume.
            LocalBroadcastManager.getInstance(this).registerReceiver(trustReceiver,
                    new IntentFilter("trust_intent_filter"));
        } catch(Exception e) {
            LoggerHolder.error(TAG, e.getMessage(), e);
        }
        // The analytics lifecycle starts and queued events are flushed on each resume that gets
        // this far; onPause pauses the lifecycle and flushes again.
        MobileCore.setApplication(this.getApplication());
        MobileCore.lifecycleStart(null);
        AnalyticKey.sendQueuedEvents();
    }

    @Override
    public void onPause() {
        ActivityTracker.recordState(this, 3);
        super.onPause();
        try {
            onPauseInternal();
        } catch(Exception e) {
            LoggerHolder.error(TAG, e.getMessage(), e);
        }
        MobileCore.lifecyclePause();
        AnalyticKey.sendQueuedEvents();
    }

    @Override
    public void onStart() {
        ActivityTracker.recordState(this, 1);
        super.onStart();
        try {
            onStartInternal();
        } catch(Exception e) {
            LoggerHolder.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onRestart() {
        ActivityTracker.recordState(this, 5);
        super.onRestart();
    }

    @Override
    public void onStop() {
        ActivityTracker.recordState(this, 4);
        super.onStop();

        try {
            onStopInternal();
        } catch(Exception e) {
            LoggerHolder.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        ActivityTracker.recordState(this, 6);
        // The AkamaiError receiver is removed before super.onDestroy; resource release and trust
        // receiver removal follow afterwards.
        if (akamaiReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(akamaiReceiver);
        }
        super.onDestroy();
        // If releaseResources throws, the exception is logged and the trust receiver removal below
        // it is skipped.
        try {
            releaseResources();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(trustReceiver);
        } catch(Exception e) {
            LoggerHolder.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            onNewIntentInternal(intent);
        } catch(Exception e) {
            LoggerHolder.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onBackPressed() {
        try {
            if(onBackPressedInternal()) {
                return;
            }
        } catch(Exception e) {
            LoggerHolder.error(TAG, e);
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if(handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        } catch(Exception e) {
            LoggerHolder.error(TAG, e.getMessage(), e);
        }

        // Reached when the hook returns false or throws. With requestCode 7 and resultCode -1, the
        // warning reads "Activity result -1 for request code 7 is not handled."
        LoggerHolder.warn(
            TAG,
            StringsKt.replace(
                StringsKt.replace("Activity result {2} for request code {1} is not handled.",
                    "{1}", String.valueOf(requestCode), false),
                    "{2}", String.valueOf(resultCode), false
            )
        );
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The home arrow hides the keyboard and finishes the screen instead of navigating up, and
        // consumes the event.
        if (android.R.id.home == id) {
            KeyboardUtils.hide(this, this.getCurrentFocus());
            this.finish();
            return true;
        }

        // Other ids are logged and then passed to super.
        LoggerHolder.info(TAG, "unhandled option: ".concat(String.valueOf(id)));

        return super.onOptionsItemSelected(item);
    }

    public static void handleErrorStatic(BaseActivity activity, SBGError error) {
        activity.handleError(error, false);
    }

    /**
     * Setting forceCloseOnAction to true replaces the error's own NextOption with FINISH for
     * dialog errors, and makes the device-lock dialog finish the activity on either button.
     */
    public final void handleError(SBGError error, boolean forceCloseOnAction) {
        if (error instanceof GenericError) {
            GenericError genericError = (GenericError) error;
            switch (genericError) {
                // Custom errors always resolve the title resource and show their message as is.
                case CUSTOM_GENERIC_ERROR:
                    showNextOptionDialog(
                            forceCloseOnAction ? NextOption.FINISH : genericError.getNextOption(),
                            getString(genericError.getTitleResId()),
                            genericError.getMessage());
                    break;
                // A missing connection shows a snackbar on the content view instead of a dialog,
                // so forceCloseOnAction has no effect here.
                case NO_INTERNET_CONNECTION: {
                    Activity thisActivity = this;
                    SnackbarMessage.Builder builder = new SnackbarMessage.Builder();
                    builder.messageResId = R.string.no_internet_connection;
                    SnackbarMessage message = new SnackbarMessage(builder, null);
                    SnackbarPresenter.show(thisActivity.findViewById(android.R.id.content), message);
                    break;
                }
                case DEVICE_NOT_SECURE_ERROR:
                    // The user is logged off with CLEAR before the dialog is shown; its positive
                    // button opens the security settings.
                    SecurityNumberManager.Companion.logoff(ChangeLogonOption.CLEAR, SimplifiedLogoffReason.NOTIFICATION_SETUP_DEVICE_LOCK_ERROR);

                    DialogCallback callback = new SecuritySettingsCallback(forceCloseOnAction, this);
                    HistoryFlagState.Companion.show(this, GenericError.DEVICE_NOT_SECURE_ERROR, callback, true);
                    break;
                default:
                    // The title is omitted when its resource id is 0, and a null or empty message
                    // falls back to getMsgResId. For example, title 0 with message "" gives an
                    // untitled dialog showing the resource message.
                    int titleResId = genericError.getTitleResId();
                    String message = genericError.getMessage();
                    showNextOptionDialog(forceCloseOnAction ? NextOption.FINISH : genericError.getNextOption(), titleResId != 0 ? getString(titleResId) : null, message == null || message.isEmpty() ? getString(genericError.getMsgResId()) : message);
                    break;
            }
        } else {
            // Any SBGError that is not a GenericError, including null, is only logged at debug
            // level.
            LoggerHolder.debug(TAG, "this error was not handled - " + error);
        }
    }

    public final void handleErrorDefault(SBGError error) {
        handleError(error, false);
    }

    private void showNextOptionDialog(final NextOption nextOption, String title, String message) {
        // Posted to the main looper like the other dialogs; the NextOptionCallback applies the
        // option when the positive action fires.
        new Handler(Looper.getMainLooper()).post(new TitledDialogTask(this, new NextOptionCallback(nextOption, this), title, message));
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Each touch is recorded before normal dispatch, and dispatch's result is returned
        // unchanged.
        ActivityTracker.recordTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        // The framework delivers this callback only on Android 10 and later. While another
        // activity is top-resumed, as in multi-window, the first child of the decor view is
        // hidden, and it is shown again when this activity regains the top position.
        int visibility = isTopResumedActivity ? View.VISIBLE : View.GONE;
        try {
            ViewGroup parent = (ViewGroup) getWindow().getDecorView().getRootView();
            View rootView = parent.getChildAt(0);
            rootView.setVisibility(visibility);
        } catch(Exception e) {
            LoggerHolder.error(TAG, "Exception while updating root view's visibility. \nException: ", e);

        }
    }
}
