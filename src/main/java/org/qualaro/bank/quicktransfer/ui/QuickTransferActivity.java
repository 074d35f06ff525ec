/*
 * Screen that moves money between two quick balance accounts passed in the starting intent. The
 * transfer button checks the network and the amount, then starts a logon with request code 189.
 * When that logon returns OK, handleActivityResult calls performTransfer, which shows progress and
 * submits the two account tags and the cleaned amount with transferCallback. The callback hides
 * progress and then reports success, shows a warning dialog whose confirmation resubmits with the
 * override value, or shows an error, recording the outcome in analytics.
 */
package org.qualaro.bank.quicktransfer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.dorrifen.banking.android.commons.util.NetworkCheck;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.model.SBGError;
import com.dorrifen.banking.commons.store.Key;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;
import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferResponse;
import com.dorrifen.banking.session.stg.constant.LogonType;

import java.util.HashMap;
import java.util.Map;

import app.core.AccessibilityLogger;
import app.core.AccessibilityLoggerHolder;
import app.core.ActivityTracker;
import app.core.BalanceFormatter;
import app.core.BaseActivity;
import app.core.DecimalInputFilter;
import app.core.DialogBuilder;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.QuickTransferCallback;
import app.core.QuickTransferDialogs;
import app.core.QuickTransferHelper;
import app.core.RetryCallback;
import app.core.RetryDialogCallback;
import app.core.SecurityNumberManager;
import app.core.SnackbarTimeoutRunnable;
import app.core.TransferTextWatcher;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.analytic.ViewTrackHelper;
import org.qualaro.bank.logon.model.CompassAuthError;
import org.qualaro.bank.logon.model.GenericError;
import org.qualaro.bank.logon.model.LogonRequestData;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;

public final class QuickTransferActivity extends BaseActivity {
    private static Companion companion = new Companion((byte) 0);
    private CoordinatorLayout coordinatorLayout;
    /**
     * Both accounts are read from the intent extras in onCreateActivity and are later read by the
     * callback and performTransfer, so they have to be set before a transfer is submitted.
     */
    private QBAccount toAccount;
    private QBAccount fromAccount;
    /**
     * Kept so dispatchTouchEvent can dismiss the invalid-amount snackbar when the user touches
     * outside it.
     */
    private Snackbar transientBar;
    private EditText amountField;
    /**
     * One callback instance serves every submission from this screen, including resubmissions
     * after a warning.
     */
    private final QuickTransferCallback transferCallback;
    /**
     * Empties the amount field when handed to an error dialog's RetryDialogCallback; it checks for
     * null because the field is only set once both accounts are available.
     */
    final RetryCallback clearAmountAction;

    public QuickTransferActivity() {
        transferCallback = new QuickTransferCallback() {
            @Override
            public final void onSuccess(QuickTransferResponse response) {
                BaseActivity baseActivity = QuickTransferActivity.this;
                // Hiding progress is posted through runOnUiThread so it runs on the UI thread
                // whichever thread calls back.
                baseActivity.runOnUiThread(() -> BaseActivity.showProgress(false, baseActivity, null));
                QBAccount from = QuickTransferActivity.getFromAccount(QuickTransferActivity.this);
                String accountAlias = from.getAccountAlias();
                QBAccount to = QuickTransferActivity.getToAccount(QuickTransferActivity.this);
                QuickTransferHelper.showTransferSuccess(baseActivity, accountAlias, to.getAccountAlias(), response);
                trackCompletion(true);
            }

            @Override
            public final void onWarning(QuickTransferResponse response) {
                BaseActivity baseActivity = QuickTransferActivity.this;
                baseActivity.runOnUiThread(() -> BaseActivity.showProgress(false, baseActivity, null));
                // No completion event is tracked here; the outcome is recorded when the
                // resubmitted transfer reports back, or not at all if the user cancels and the
                // screen closes.
                QuickTransferActivity.showWarningDialog(QuickTransferActivity.this, response);
            }

            @Override
            public final void onError(SBGError error) {
                BaseActivity baseActivity = QuickTransferActivity.this;
                baseActivity.runOnUiThread(() -> BaseActivity.showProgress(false, baseActivity, null));
                // Known auth errors choose the dialog buttons. For example, insufficient funds
                // gives Try again and Cancel, token errors give a single Start over button, and
                // the generic group keeps the server message with just OK. SAFI and unlisted
                // errors return early after showing their own dialog or handler, so each path
                // tracks completion once.
                if (error instanceof CompassAuthError) {
                    RetryCallback retryCallback = QuickTransferActivity.this.clearAmountAction;
                    CompassAuthError authError = (CompassAuthError) error;
                    String message = authError.getMessage();
                    int positiveRes = R.string.btn_ok;
                    int negativeRes = -1;
                    switch (authError) {
                        case QB_INVALID_AMOUNT:
                            message = baseActivity.getString(R.string.invalid_transfer_amount);
                            // falls through: an invalid amount can be retried as well
                        case QB_INSUFFICIENT_FUNDS:
                        case QB_DAILY_LIMIT_EXCEEDED:
                            positiveRes = R.string.try_again;
                            negativeRes = R.string.Cancel;
                            break;
                        case QB_GENERIC_ERROR:
                        case QB_WITHDRAWAL_NOT_AVAILABLE:
                        case QB_DEBIT_NOT_AVAILABLE:
                        case QB_ACCOUNTS_NOT_COMPATIBLE:
                        case QB_EHUB_ERRORS:
                            break;
                        case QB_INVALID_QUICK_PAY_TOKEN:
                        case QB_QUICK_PAY_TOKEN_EXPIRED:
                            positiveRes = R.string.start_over;
                            break;
                        case SAFI_DENY_ERROR:
                            QuickTransferDialogs.showSafiDialog(baseActivity, message, R.string.btn_ok, -1);
                            trackCompletion(false);
                            return;
                        case SAFI_CHALLENGE_ERROR:
                            QuickTransferDialogs.showSafiDialog(baseActivity, message, R.string.transfer_safi_challenge_button, R.string.Cancel);
                            trackCompletion(false);
                            return;
                        // Unlisted codes fall back to a generic error, using the server message as
                        // custom text when it is non-empty; a null or empty message keeps the
                        // stock generic text.
                        default: {
                            GenericError genericError = GenericError.GENERIC_COMPASS;
                            if (message != null && !message.isEmpty()) {
                                genericError = GenericError.CUSTOM_GENERIC_ERROR;
                                genericError.setMessage(message);
                            }
                            baseActivity.handleError(genericError, false);
                            trackCompletion(false);
                            return;
                        }
                    }
                    new DialogBuilder(baseActivity, new RetryDialogCallback(positiveRes, retryCallback, baseActivity)).setTitle(R.string.transfer_unsuccessful).setMessage(message).setPositiveButton(positiveRes).setNegativeButton(negativeRes).create().show();
                } else {
                    BaseActivity.handleErrorStatic(QuickTransferActivity.this, error);
                }
                trackCompletion(false);
            }

            private void trackCompletion(boolean success) {
                Map<String, Object> params = new HashMap<>();
                params.put("${kstatus}", success ? "success" : "failed");
                AnalyticKey.trackAction(AnalyticKey.QUICK_TRANSFER_COMPLETE, params);
            }
        };
        clearAmountAction = () -> {
            TextView amountField = QuickTransferActivity.this.amountField;
            if (amountField != null) {
                amountField.setText("");
            }
        };
    }

    public static final QBAccount getToAccount(QuickTransferActivity activity) {
        return activity.toAccount;
    }

    public static final QBAccount getFromAccount(QuickTransferActivity activity) {
        return activity.fromAccount;
    }

    /**
     * Entry point for WarningDialogCallback: resubmits the same transfer with the override value
     * taken from the warning response.
     */
    public static final void confirmTransfer(QuickTransferActivity activity, String warnOverride) {
        activity.performTransfer(warnOverride);
    }

    @Override
    public final void setupToolbar(boolean mustShowBackAout) {
        // The argument is ignored, and true is always passed up.
        super.setupToolbar(true);
        setTitle(R.string.quick_transfer);
    }

    @Override
    public final void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quick_transfer);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        // With the window no longer fitting system windows, the insets listener below has to make
        // room at the bottom itself.
        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), false);
        CoordinatorLayout coordinatorLayout = this.coordinatorLayout;
        if (coordinatorLayout != null) {
            ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, (v, insets) -> {
                int defaultInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                int preferredInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                // bottom padding follows the second inset while it is present, else the first
                int bottom = preferredInset > 0 ? preferredInset : defaultInset;
                // For example, with the keyboard open at 900 px over a 48 px navigation bar the
                // padding is 900; once the keyboard closes it drops back to 48.
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
                return insets;
            });
        }
        Intent intent = getIntent();
        if (intent != null) {
            this.fromAccount = (QBAccount) intent.getSerializableExtra("fromAccount");
            this.toAccount = (QBAccount) intent.getSerializableExtra("toAccount");
            QBAccount from = this.fromAccount;
            // Both accounts have to be available; otherwise a generic error is handled and none of
            // the views are filled or wired.
            if (from.isAvailable()) {
                QBAccount to = this.toAccount;
                if (to.isAvailable()) {
                    TextView textView = (TextView) findViewById(R.id.from_account_name);
                    QBAccount fromForName = this.fromAccount;
                    textView.setText(fromForName.getAccountAlias());
                    TextView textView2 = (TextView) findViewById(R.id.from_account_balance);
                    Object[] objArr = new Object[1];
                    QBAccount fromForBalance = this.fromAccount;
                    objArr[0] = BalanceFormatter.formatAmount(BalanceFormatter.getAvailableBalance(fromForBalance), false);
                    textView2.setText(getString(R.string.quick_balance_available, objArr));
                    TextView textView3 = (TextView) findViewById(R.id.to_account_name);
                    QBAccount toForName = this.toAccount;
                    textView3.setText(toForName.getAccountAlias());
                    TextView textView4 = (TextView) findViewById(R.id.to_account_balance);
                    Object[] objArr2 = new Object[1];
                    QBAccount toForBalance = this.toAccount;
                    objArr2[0] = BalanceFormatter.formatAmount(BalanceFormatter.getAvailableBalance(toForBalance), false);
                    textView4.setText(getString(R.string.quick_balance_available, objArr2));
                    Button button = (Button) findViewById(R.id.transfer_button);
                    // The button starts disabled; the text watcher is given both the field and the
                    // button.
                    BalanceFormatter.setButtonEnabled(false, button);
                    EditText editText = (EditText) findViewById(R.id.et_transfer_amount);
                    this.amountField = editText;
                    if (editText != null) {
                        editText.addTextChangedListener(new TransferTextWatcher(editText, button));
                    }
                    EditText editText2 = this.amountField;
                    if (editText2 != null) {
                        editText2.setFilters(new InputFilter[]{new DecimalInputFilter(7)});
                    }
                    // Taps go through TransferClickHandler to onTransferClicked.
                    ActivityTracker.setClickListener(button, new TransferClickHandler(this));
                } else {
                    handleError(GenericError.GENERIC_COMPASS, true);
                }
            } else {
                handleError(GenericError.GENERIC_COMPASS, true);
            }
        }
        // Screen tracking runs even when the intent is null or an account is unavailable.
        ViewTrackHelper.INSTANCE.track(this);
    }

    @Override
    public final void onResumeInternal() {
        EditText editText = this.amountField;
        if (editText != null) {
            // Only an empty field takes focus and opens the keyboard, so returning to a half-typed
            // amount leaves the input alone; mode 16 is SOFT_INPUT_ADJUST_RESIZE, so the window
            // resizes above the keyboard.
            if (TextUtils.isEmpty(editText.getText())) {
                Activity activity = this;
                View amountView = this.amountField;
                amountView.requestFocus();
                ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(amountView, 0);
                activity.getWindow().setSoftInputMode(16);
            }
        }
    }

    /**
     * Returns the amount as text for parsing and submission. It gives "0.0" when the field was
     * never set up and "-1.0" when the field is empty, so both fail the greater-than-zero check in
     * onTransferClicked. Otherwise it returns the text with every character removed except digits,
     * '.', '?' and '!', so "$1,234.50" becomes "1234.50".
     */
    private final String getAmountText() {
        if (this.amountField == null) {
            return "0.0";
        }
        EditText editText = this.amountField;
        String amountString = editText.getText().toString();
        if (amountString == null || amountString.length() == 0) {
            return "-1.0";
        }
        return amountString.replaceAll("[^0-9?!\\.]", "");
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN (0) outside the shown snackbar's hit rectangle the bar is dismissed; the
        // event still goes to super, so the touch also reaches the view under it.
        if (ev.getAction() == 0) {
            BaseTransientBottomBar bar = this.transientBar;
            if (bar != null) {
                if (bar.isShown()) {
                    Rect rect = new Rect();
                    BaseTransientBottomBar shownBar = this.transientBar;
                    shownBar.getView().getHitRect(rect);
                    if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                        BaseTransientBottomBar barToDismiss = this.transientBar;
                        barToDismiss.dismiss();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 189 is the request code used when the logon screen is started for a transfer
        if (requestCode != 189 || resultCode != -1) {
            // Other request codes, or a logon that did not end with RESULT_OK (-1), are reported
            // as not handled.
            return false;
        }
        // A first submission carries no warning override.
        performTransfer(null);
        return true;
    }

    private final void performTransfer(String warnOverride) {
        // Progress is shown before submitting; each transferCallback method hides it again.
        runOnUiThread(() -> BaseActivity.showProgress(true, this, null));
        QBAccount from = this.fromAccount;
        int tag = from.getTag();
        QBAccount to = this.toAccount;
        // Accounts are identified to the server by their tags, and the amount goes as the cleaned
        // text from getAmountText.
        QuickTransferHelper.submitTransfer(tag, to.getTag(), getAmountText(), warnOverride, transferCallback);
    }

    public static final void onTransferClicked(QuickTransferActivity activity) {
        // Checks run in order: network first, then a positive parsed amount, and only then the
        // logon that confirms the transfer.
        if (NetworkCheck.isNetworkAvailable(activity)) {
            String amountString = activity.getAmountText();
            if (amountString != null && !amountString.isEmpty() && BalanceFormatter.parseAmount(amountString).doubleValue() > 0.0) {
                Activity callingActivity = activity;
                LogonRequestData.Builder builder = new LogonRequestData.Builder().logonType(LogonType.QUICK_PAY);
                Key key = SBGEncryptedPreferenceConstants.KEY_MM_TOKEN_SECURE;
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                // The QUICK_PAY logon carries the stored secure token and uses request code 189,
                // which handleActivityResult waits for before submitting.
                SecurityNumberManager.Companion.startLogon(callingActivity,
                        builder.quickBalanceToken(PreferencesHelper.preferences.getString(key)).logonBtnTextRes(R.string.logon_to_confirm_transfer)
                        .build(), Boolean.TRUE, 189);
                return;
            }
            // Any amount that is empty or parses to zero or less, such as "-1.0" for an empty
            // field, shows the invalid-amount snackbar instead.
            CoordinatorLayout coordinatorLayout = activity.coordinatorLayout;
            View anchor = coordinatorLayout;
            Snackbar snackbar = Snackbar.make(anchor, anchor.getResources().getText(R.string.invalid_transfer_amount), 0);
            activity.transientBar = snackbar;
            View snackbarView = snackbar.getView();
            // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO.
            snackbarView.setImportantForAccessibility(2);
            snackbar.show();
            Context context = snackbarView.getContext();
            if (AccessibilityLoggerHolder.accessibilityLogger == null) {
                AccessibilityLoggerHolder.accessibilityLogger = CommonsRegistry.INSTANCE.lookup(AccessibilityLogger.class);
            }
            if (AccessibilityLoggerHolder.accessibilityLogger.isLoggable(context)) {
                snackbarView.postDelayed(new SnackbarTimeoutRunnable(snackbarView), 400L);
            }
            return;
        }
        // Without a network connection, nothing is checked and a no-internet error is shown.
        BaseActivity.handleErrorStatic(activity, GenericError.NO_INTERNET_CONNECTION);
    }

    /**
     * Shows the server's warning text and hands the override value from the same response to
     * WarningDialogCallback, whose confirm resubmits with it and whose cancel closes the screen.
     */
    public static final void showWarningDialog(QuickTransferActivity activity, QuickTransferResponse response) {
        String warnMessage = response.getWarnMessage();
        String warnOverride = response.getWarnOverride();
        new DialogBuilder(activity, new WarningDialogCallback(activity, warnOverride)).setTitle(R.string.are_you_sure)
                .setMessage(warnMessage).setPositiveButton(R.string.transfer).setNegativeButton(R.string.cancel).create().show();
    }

    @Override
    public final boolean isSecureDevice() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
