/*
 * Shows a disclaimer screen with a privacy-statement link, an agree button and a decline button,
 * all handled by one click handler. onCreateActivity inflates the layout, collects every child
 * view into a DisclaimerBinding and registers this activity as the listener for the three
 * clickable views. Agreeing stores the disclaimer-shown flag, then starts either the class named
 * by the "targetClass" extra or a screen chosen from stored preference flags, and finishes this
 * activity. Declining closes the task. Preferences and Logger are fetched lazily from
 * CommonsRegistry into static holders that later calls reuse.
 */
package org.qualaro.bank.launch.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import app.core.ActivityTracker;
import app.core.BaseActivity;
import app.core.CipherState;
import app.core.DisclaimerBinding;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.IntentRouter;
import app.core.NetworkState;
import app.core.Preconditions;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.QuickBalanceUpdater;
import androidx.viewbinding.ViewBindings;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.rsa.activity.RSASecurityPrimerActivity;
import org.qualaro.bank.welcome.WelcomeActivity;

/**
 * Implements View.OnClickListener itself, so this one instance is the listener for all three
 * clickable views.
 */
public final class DisclaimerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag for the debug messages, also appended into each "Launch ... from ..." message.
     */
    private static final String TAG;
    /**
     * Assigned once in onCreateActivity and null before that, which is what the null checks on the
     * binding guard against.
     */
    private DisclaimerBinding binding;

    static {
        new Companion((byte) 0);
        TAG = "DisclaimerActivity";
    }

    @Override
    public final void onCreateActivity(Bundle bundle) {
        LayoutInflater layoutInflater = getLayoutInflater();
        DisclaimerBinding boundBinding = null;
        // Inflated without a parent and not attached; the root only joins the window through
        // setContentView further down.
        View view = layoutInflater.inflate(R.layout.activity_disclaimer, null, false);
        // missingId always holds the ID about to be looked up, so when a lookup returns null the
        // nested ifs fall through to the throw at the end with that ID. For example, if the
        // decline button is absent, missingId is R.id.declineAndCloseAppButton and the exception
        // names that resource.
        int missingId = R.id.agreeAndContinueButton;
        Button agreeAndContinueButton = (Button) ViewBindings.findChildViewById(view, R.id.agreeAndContinueButton);
        if (agreeAndContinueButton != null) {
            missingId = R.id.agreeAndContinueStatementTextview;
            TextView agreeAndContinueStatementTextview = (TextView) ViewBindings.findChildViewById(view,
                    R.id.agreeAndContinueStatementTextview);
            if (agreeAndContinueStatementTextview != null) {
                missingId = R.id.declineAndCloseAppButton;
                Button declineAndCloseAppButton = (Button) ViewBindings.findChildViewById(view,
                        R.id.declineAndCloseAppButton);
                if (declineAndCloseAppButton != null) {
                    missingId = R.id.idCardImageview;
                    AppCompatImageView idCardImageview = (AppCompatImageView) ViewBindings.findChildViewById(view,
                            R.id.idCardImageview);
                    if (idCardImageview != null) {
                        missingId = R.id.readPrivacyStatementTextview;
                        TextView readPrivacyStatementTextview = (TextView) ViewBindings.findChildViewById(view,
                                R.id.readPrivacyStatementTextview);
                        if (readPrivacyStatementTextview != null) {
                            missingId = R.id.rsaHeadingTextview;
                            TextView rsaHeadingTextview = (TextView) ViewBindings.findChildViewById(view,
                                    R.id.rsaHeadingTextview);
                            if (rsaHeadingTextview != null) {
                                missingId = R.id.securityImageview;
                                AppCompatImageView securityImageview = (AppCompatImageView) ViewBindings
                                        .findChildViewById(view, R.id.securityImageview);
                                if (securityImageview != null) {
                                    missingId = R.id.yourInformationDescriptionTextview;
                                    TextView yourInformationDescriptionTextview = (TextView) ViewBindings
                                            .findChildViewById(view, R.id.yourInformationDescriptionTextview);
                                    if (yourInformationDescriptionTextview != null) {
                                        missingId = R.id.yourInformationTextview;
                                        TextView yourInformationTextview = (TextView) ViewBindings
                                                .findChildViewById(view, R.id.yourInformationTextview);
                                        if (yourInformationTextview != null) {
                                            missingId = R.id.yourPrivacyDescriptionTextview;
                                            TextView yourPrivacyDescriptionTextview = (TextView) ViewBindings
                                                    .findChildViewById(view, R.id.yourPrivacyDescriptionTextview);
                                            if (yourPrivacyDescriptionTextview != null) {
                                                missingId = R.id.yourPrivacyImageview;
                                                AppCompatImageView yourPrivacyImageview = (AppCompatImageView) ViewBindings
                                                        .findChildViewById(view, R.id.yourPrivacyImageview);
                                                if (yourPrivacyImageview != null) {
                                                    missingId = R.id.yourPrivacyTextview;
                                                    TextView yourPrivacyTextview = (TextView) ViewBindings
                                                            .findChildViewById(view, R.id.yourPrivacyTextview);
                                                    if (yourPrivacyTextview != null) {
                                                        // Reached only when all twelve child views were
                                                        // found; the root is cast to ConstraintLayout, so
                                                        // the layout's root view must be one.
                                                        DisclaimerBinding newBinding = new DisclaimerBinding(
                                                                (ConstraintLayout) view, agreeAndContinueButton,
                                                                agreeAndContinueStatementTextview,
                                                                declineAndCloseAppButton, idCardImageview,
                                                                readPrivacyStatementTextview, rsaHeadingTextview,
                                                                securityImageview,
                                                                yourInformationDescriptionTextview,
                                                                yourInformationTextview,
                                                                yourPrivacyDescriptionTextview,
                                                                yourPrivacyImageview, yourPrivacyTextview);
                                                        Preconditions.checkNotNullExpressionValue(newBinding, "");
                                                        this.binding = newBinding;
                                                        ConstraintLayout root = newBinding.root;
                                                        Preconditions.checkNotNullExpressionValue(root, "");
                                                        setContentView((View) root);
                                                        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), false);
                                                        // binding was assigned a freshly constructed object
                                                        // just above, so this null branch and the two like
                                                        // it are not taken on this path.
                                                        DisclaimerBinding firstBinding = this.binding;
                                                        if (firstBinding == null) {
                                                            Preconditions.throwUninitializedPropertyAccessException("");
                                                            firstBinding = null;
                                                        }
                                                        TextView privacyStatement = firstBinding.readPrivacyStatementTextview;
                                                        // One listener for all three views; onClick tells
                                                        // them apart by view ID.
                                                        View.OnClickListener listener = (View.OnClickListener) this;
                                                        ActivityTracker.setClickListener(privacyStatement, listener);
                                                        DisclaimerBinding secondBinding = this.binding;
                                                        if (secondBinding == null) {
                                                            Preconditions.throwUninitializedPropertyAccessException("");
                                                            secondBinding = null;
                                                        }
                                                        ActivityTracker.setClickListener(
                                                                secondBinding.declineAndCloseAppButton, listener);
                                                        DisclaimerBinding thirdBinding = this.binding;
                                                        if (thirdBinding == null) {
                                                            Preconditions.throwUninitializedPropertyAccessException("");
                                                        } else {
                                                            boundBinding = thirdBinding;
                                                        }
                                                        ActivityTracker.setClickListener(
                                                                boundBinding.agreeAndContinueButton, listener);
                                                        // Returning here skips the missing-view exception
                                                        // below.
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric ID into its resource name so the exception message names the missing
        // view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onClick(View view) {
        // Everything runs inside a catch-all so checked exceptions, such as ClassNotFoundException
        // from Class.forName, can leave onClick, whose signature declares none.
        try {
            CipherState result = null;
            // Boxed so that a null view yields a null ID, which matches none of the branches below
            // and makes the click do nothing.
            Number viewId;
            if (view != null) {
                viewId = view.getId();
            } else {
                viewId = null;
            }
            if (viewId != null && viewId.intValue() == R.id.readPrivacyStatementTextview) {
                // Opens the URL held in the gdpr_learn_more_link string resource; the disclaimer
                // stays open.
                NetworkState.openLink((Context) this, getString(R.string.gdpr_learn_more_link));
                return;
            }
            if (viewId != null && viewId.intValue() == R.id.agreeAndContinueButton) {
                // The acceptance flag is written before any navigation, so it is stored even if
                // starting the next screen fails.
                Key disclaimerShownKey = (Key) DefaultSharedPrefConstants.KEY_IS_DISCLAIMER_SHOWN;
                // Lazy lookup: the static PreferencesHelper.preferences is filled from
                // CommonsRegistry on first use and reused afterwards; the same check repeats
                // before every access below.
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                PreferencesHelper.preferences.putBoolean(disclaimerShownKey, true);
                // A caller may name the next screen by fully qualified class name in the
                // "targetClass" extra; when it is absent, the preference-based choice further down
                // applies.
                String targetClass = getIntent().getStringExtra("targetClass");
                if (targetClass != null) {
                    // An unknown class name makes Class.forName throw ClassNotFoundException,
                    // which the catch below rethrows; the flag above is already saved by then.
                    Intent intent = new Intent((Context) this, Class.forName(targetClass));
                    // Only these two targets get IntentRouter.routeIntent with this activity's
                    // incoming intent; any other named class is started without that routing.
                    if (Preconditions.areEqual((Object) targetClass, (Object) RSASecurityPrimerActivity.class.getName())
                            || Preconditions.areEqual((Object) targetClass, (Object) LaunchActivity.class.getName())) {
                        Activity activity = (Activity) this;
                        Intent sourceIntent = getIntent();
                        Preconditions.checkNotNullExpressionValue(sourceIntent, "");
                        IntentRouter.routeIntent(activity, sourceIntent, intent);
                    }
                    String tag = TAG;
                    String message = new StringBuilder("Launch ").append(targetClass).append(" from ").append(tag).toString();
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }
                    LoggerHolder.logger.debug(tag, message);
                    startActivity(intent);
                    // Serves only as a marker that a target was launched, so the fallback below is
                    // skipped.
                    result = CipherState.HANDLED;
                }
                if (result == null) {
                    Key rsaPrimerShownKey = (Key) DefaultSharedPrefConstants.KEY_IS_RSA_PRIMER_SHOWN;
                    if (PreferencesHelper.preferences == null) {
                        PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                    }
                    Intent intent;
                    // Labelled block picks exactly one intent. The security primer is chosen only
                    // when both the RSA primer flag and the background-location rationale flag are
                    // false; otherwise a stored simplified logon option or enabled quick balance
                    // leads to LaunchActivity, and neither leads to WelcomeActivity. Example:
                    // primer false, rationale true, no logon option, quick balance off gives
                    // WelcomeActivity.
                    chooseIntent: {
                        if (!PreferencesHelper.preferences.getBoolean(rsaPrimerShownKey, false)) {
                            Key locationRationaleShownKey = (Key) DefaultSharedPrefConstants.KEY_IS_BG_LOC_RATIONALE_SHOWN;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            if (!PreferencesHelper.preferences.getBoolean(locationRationaleShownKey, false)) {
                                intent = new Intent((Context) this, RSASecurityPrimerActivity.class);
                                break chooseIntent;
                            }
                        }
                        // Reached when the RSA primer was already shown or the location rationale
                        // was already shown.
                        Key logonOptionKey = (Key) SBGEncryptedPreferenceConstants.KEY_SLKEY_SIMPLIFIED_LOGON_OPTION;
                        if (PreferencesHelper.preferences == null) {
                            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                        }
                        if (PreferencesHelper.preferences.getString(logonOptionKey) == null && !QuickBalanceUpdater.isQuickBalanceEnabled()) {
                            Context context = (Context) this;
                            intent = new Intent(context, WelcomeActivity.class);
                        } else {
                            // LaunchActivity also gets the incoming intent routed through
                            // IntentRouter, as on the targetClass path above; WelcomeActivity does
                            // not.
                            intent = new Intent((Context) this, LaunchActivity.class);
                            Activity activity = (Activity) this;
                            Intent sourceIntent = getIntent();
                            Preconditions.checkNotNullExpressionValue(sourceIntent, "");
                            IntentRouter.routeIntent(activity, sourceIntent, intent);
                        }
                    }
                    String tag = TAG;
                    // Here the Intent object itself is appended, so the log shows its toString
                    // form rather than a bare class name.
                    String message = new StringBuilder("Launch ").append(intent).append(" from ").append(tag).toString();
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }
                    LoggerHolder.logger.debug(tag, message);
                    startActivity(intent);
                }
                // Runs on both paths so the disclaimer leaves the back stack once the user moves
                // on.
                finish();
                return;
            }
            if (viewId != null && viewId.intValue() == R.id.declineAndCloseAppButton) {
                // Finishes this activity and removes its whole task, so declining does not return
                // to an earlier screen of this task.
                finishAndRemoveTask();
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler.
            // Unchecked exceptions and errors pass through unchanged as well.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (e.g. from Class.forName) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is not checked at runtime and the original throwable propagates
        // as it is, checked or not.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(byte marker) {
            this();
        }
    }
}
