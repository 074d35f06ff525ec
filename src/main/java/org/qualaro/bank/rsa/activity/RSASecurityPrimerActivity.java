/*
 * Shows a security consent primer with a bulleted list of location items, and on each resume
 * decides from the background location, location and phone permissions whether to move on. Two
 * preference flags drive the flow. The background-location rationale flag is set before the first
 * rationale dialog, or once background location is granted. The primer-shown flag is set on
 * leaving. The dialogs open system settings with request code 122 or 145, and handleActivityResult
 * uses the code and the rationale flag to either show the rationale or proceed. Every exit goes
 * through proceedToNextScreen, which records consent analytics and opens either the welcome screen
 * or the launch screen. The preference store is looked up from CommonsRegistry whenever it is
 * still null.
 */
package org.qualaro.bank.rsa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.view.View;
import android.widget.TextView;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;

import androidx.core.content.PermissionChecker;

import app.core.ActivityTracker;
import app.core.BaseActivity;
import app.core.CipherState;
import app.core.ContinueClickListener;
import app.core.DialogBuilder;
import app.core.DialogCallback;
import app.core.DialogHost;
import app.core.IntentRouter;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.PermissionFlow;
import app.core.PermissionRequest2;
import app.core.PermissionStatus;
import app.core.Preconditions;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.QuickBalanceUpdater;
import app.core.SettingsLauncher;
import app.core.ViewClickEnabler;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.welcome.WelcomeActivity;

public final class RSASecurityPrimerActivity extends BaseActivity {
    /**
     * The one static Companion instance, built through the byte-marker constructor, which ignores
     * its argument.
     */
    public static final RSASecurityPrimerActivity.Companion companion = new RSASecurityPrimerActivity.Companion((byte) 0);

    @Override // app.core.BaseActivity
    public final void onCreateActivity(Bundle b) {
        setContentView(R.layout.activity_rsa_security_primer);
        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), false);
        TextView textView = (TextView) findViewById(R.id.sub_heading_location_items_list_TextView);
        if (textView != null) {
            String[] array = getResources().getStringArray(R.array.primer_location_items_list);
            Preconditions.checkNotNullExpressionValue(array, "");
            List list = ArraysKt.toList((Object[]) array);
            Preconditions.checkNotNullParameter(textView, "");
            Preconditions.checkNotNullParameter(list, "");
            // Gap, radius and colour are read once and shared by every BulletSpan in the list.
            int paddingBetweenBulletPointAndText = textView.getResources().getDimensionPixelSize(R.dimen.bullet_point_to_text_gap);
            int radius = textView.getResources().getDimensionPixelSize(R.dimen.bullet_point_radius);
            int bulletPointColor = textView.getResources().getColor(R.color.white_color);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            Iterator<String> it = ((List<String>) list).iterator();
            while (it.hasNext()) {
                String line = it.next();
                // Each item gets a trailing newline and its own span, so each array entry shows as
                // a separate bulleted paragraph; an empty array leaves the text empty.
                ssb.append((CharSequence) (line + "\n"), new BulletSpan(paddingBetweenBulletPointAndText, bulletPointColor, radius), 33);
            }
            textView.setText((CharSequence) ssb);
            CipherState unit = CipherState.INSTANCE;
        }
        View view = findViewById(R.id.continue_button);
        Preconditions.checkNotNullExpressionValue(view, "");
        TextView continueButton = (TextView) view;
        ActivityTracker.setClickListener(continueButton, new ContinueClickListener(continueButton, this));
        AnalyticKey key = AnalyticKey.SECURITY_CONSENT;
        Preconditions.checkNotNullParameter(key, "");
        // Records the consent screen view each time the activity is created.
        AnalyticKey.trackView(key);
    }

    @Override // app.core.BaseActivity
    public final void onResumeInternal() {
        super.onResumeInternal();
        Context context = (Context) this;
        // A result of 0 is PermissionChecker.PERMISSION_GRANTED. With background location and
        // phone granted, the rationale flag is also set so later checks skip the rationale, and
        // the screen is left at once; when neither branch matches, nothing happens and the primer
        // stays up.
        if (PermissionChecker.checkPermission(context, "android.permission.ACCESS_BACKGROUND_LOCATION", android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName()) == 0 && PermissionStatus.isPhoneGranted(context)) {
            Key key = (Key) DefaultSharedPrefConstants.KEY_IS_BG_LOC_RATIONALE_SHOWN;
            if (PreferencesHelper.store == null) { PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class); }
            PreferencesHelper.store.putBoolean(key, true);
            proceedToNextScreen();
        } else if (PermissionStatus.isLocationGranted(context) && PermissionStatus.isPhoneGranted(context)) {
            Key key2 = (Key) DefaultSharedPrefConstants.KEY_IS_BG_LOC_RATIONALE_SHOWN;
            if (PreferencesHelper.store == null) { PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class); }
            boolean z = false;
            // z becomes true only while the rationale flag is still unset.
            if (!PreferencesHelper.store.getBoolean(key2, false)) { z = true; }
            if (z) {
                Key key3 = (Key) DefaultSharedPrefConstants.KEY_IS_BG_LOC_RATIONALE_SHOWN;
                if (PreferencesHelper.store == null) { PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class); }
                // The flag is written before the dialog is shown, so the next resume, for example
                // after returning from settings, proceeds instead of showing the rationale again.
                PreferencesHelper.store.putBoolean(key3, true);
                showBackgroundLocationRationale();
            } else {
                proceedToNextScreen();
            }
        }
    }

    private void proceedToNextScreen() {
        // Marks the primer as shown before navigating, whichever destination is chosen below.
        Key key = (Key) DefaultSharedPrefConstants.KEY_IS_RSA_PRIMER_SHOWN;
        if (PreferencesHelper.store == null) {
            PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        PreferencesHelper.store.putBoolean(key, true);
        trackConsentThankYou();

        WelcomeActivity.Companion companion2 = WelcomeActivity.Companion;
        Key key2 = (Key) SBGEncryptedPreferenceConstants.KEY_SLKEY_SIMPLIFIED_LOGON_OPTION;
        if (PreferencesHelper.store == null) {
            PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        Intent intent;
        // WelcomeActivity is chosen only when no simplified logon option is stored and quick
        // balance is off; if an option is stored, LaunchActivity is opened even with quick balance
        // off, and this activity's own launch intent is routed into it.
        if (PreferencesHelper.store.getString(key2) == null && !QuickBalanceUpdater.isQuickBalanceEnabled()) {
            intent = new Intent((Context) this, WelcomeActivity.class);
        } else {
            intent = new Intent((Context) this, LaunchActivity.class);
            IntentRouter router = IntentRouter.INSTANCE;
            Activity activity = this;
            Intent launchIntent = getIntent();
            Preconditions.checkNotNullExpressionValue(launchIntent, "");
            IntentRouter.routeIntent(activity, launchIntent, intent);
        }
        startActivity(intent);
        // Finishing removes the primer from the back stack once the next screen has started.
        finish();
    }

    /**
     * Sends two consent values with the thank-you action; for example, location granted and phone
     * denied gives {"${klocation}": "allowed", "${kcall}": "denied"}.
     */
    private void trackConsentThankYou() {
        String str;
        String str3;
        Pair[] pairArr = new Pair[2];
        Context context = (Context) this;
        if (PermissionStatus.isLocationGranted(context)) {
            str = "allowed";
        } else {
            str = "denied";
        }
        pairArr[0] = new Pair("${klocation}", str);
        if (PermissionStatus.isPhoneGranted(context)) {
            str3 = "allowed";
        } else {
            str3 = "denied";
        }
        pairArr[1] = new Pair("${kcall}", str3);
        Pair[] pairs = pairArr;
        AnalyticKey key = AnalyticKey.SECURITY_CONSENT_THANK_YOU;

        Preconditions.checkNotNullParameter(pairs, "");
        // mapCapacity sizes the HashMap for the two pairs so that putAll does not need to grow it.
        Map hashMap = (Map) new HashMap(MapsKt.mapCapacity(pairs.length));
        MapsKt.putAll(hashMap, pairs);
        AnalyticKey.trackAction(key, hashMap);
    }

    /**
     * Offers settings or "not now"; declining moves on right away, while the settings path comes
     * back through handleActivityResult with code 122.
     */
    public final void showBackgroundLocationRationale() {
        DialogHost callback = (DialogHost) new DialogCallback() {
            @Override
            public final void onPositive() {
                Activity activity = RSASecurityPrimerActivity.this;
                try {
                    activity.startActivityForResult(SettingsLauncher.createSettingsIntent(activity), 122);
                } catch (Exception e) {
                    String tag = SettingsLauncher.TAG;
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }
                    LoggerHolder.logger.error(tag, "Exception while launching the settings.", e);
                }
            }

            @Override
            public final void onNegative() {
                RSASecurityPrimerActivity.proceedToNextScreenFrom(RSASecurityPrimerActivity.this);
            }
        };
        Context context = (Context) this;
        new DialogBuilder(context, callback).setTitle(R.string.rsa_update_location_settings).setMessage(R.string.rsa_bg_loc_rationale).setPositiveButton(R.string.btn_settings).setNegativeButton(R.string.not_now).build().show();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Preconditions.checkNotNullParameter(permissions, "");
        Preconditions.checkNotNullParameter(grantResults, "");
        // The base class handles the result first, then PermissionFlow gets the request code and
        // grant results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionFlow.handleResult(this, requestCode, grantResults);
    }

    /**
     * Shows an "are you sure" dialog that offers settings (request code 145) or exit, and whose
     * body text depends on which permissions are still missing.
     */
    public final void dismissProgressDialog() {
        DialogHost callBack = (DialogHost) new DialogCallback() {
            @Override
            public final void onPositive() {
                Activity activity = RSASecurityPrimerActivity.this;
                try {
                    activity.startActivityForResult(SettingsLauncher.createSettingsIntent(activity), 145);
                } catch (Exception e) {
                    String tag = SettingsLauncher.TAG;
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }
                    LoggerHolder.logger.error(tag, "Exception while launching the settings.", e);
                }
            }

            @Override
            public final void onNegative() {
                // On exit with location granted, the rationale is shown if its flag is still
                // unset; in every other case, phone denial included, the screen moves on.
                if (PermissionStatus.isLocationGranted((Context) RSASecurityPrimerActivity.this)) {
                    RSASecurityPrimerActivity.Companion companionRef = RSASecurityPrimerActivity.companion;
                    Key key = (Key) DefaultSharedPrefConstants.KEY_IS_BG_LOC_RATIONALE_SHOWN;
                    if (PreferencesHelper.store == null) {
                        PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                    }
                    if (!PreferencesHelper.store.getBoolean(key, false)) {
                        RSASecurityPrimerActivity.openBackgroundLocationRationale(RSASecurityPrimerActivity.this);
                        return;
                    }
                    RSASecurityPrimerActivity.proceedToNextScreenFrom(RSASecurityPrimerActivity.this);
                    return;
                }
                RSASecurityPrimerActivity.proceedToNextScreenFrom(RSASecurityPrimerActivity.this);
            }
        };
        Context context = (Context) this;
        // Both missing gives the "all" message, phone missing gives the phone message, and every
        // other case, both granted included, gives the location message.
        int i = !PermissionStatus.isPhoneGranted(context) && !PermissionStatus.isLocationGranted(context) ? R.string.rsa_security_never_ask_msg_all
                : !PermissionStatus.isPhoneGranted(context) ? R.string.rsa_security_never_ask_msg_phone
                : R.string.rsa_security_never_ask_msg_location;
        new DialogBuilder(context, callBack).setTitle(R.string.are_you_sure).setBody(i).setPositiveButton(R.string.btn_settings).setNegativeButton(R.string.exit).build().show();
    }

    @Override // app.core.BaseActivity
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Key key = (Key) DefaultSharedPrefConstants.KEY_IS_BG_LOC_RATIONALE_SHOWN;
        if (PreferencesHelper.store == null) {
            PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        if (!PreferencesHelper.store.getBoolean(key, false) && requestCode == 145) {
            showBackgroundLocationRationale();
        } else {
            proceedToNextScreen();
        }
        // The base result is returned after the navigation decision has already run.
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    public static void dismissDialog(PermissionRequest2 dialog) {
        // Only dismisses the given dialog after its null check.
        Preconditions.checkNotNullParameter(dialog, "");
        dialog.dismiss();
    }

    /**
     * Static forwarder that the dialog callbacks use to reach the rationale dialog.
     */
    public static final void openBackgroundLocationRationale(RSASecurityPrimerActivity activity) {
        activity.showBackgroundLocationRationale();
    }

    /**
     * Static forwarder that the dialog callbacks use to reach the private navigation method.
     */
    public static final void proceedToNextScreenFrom(RSASecurityPrimerActivity activity) {
        activity.proceedToNextScreen();
    }

    /**
     * Makes the view unclickable and posts a ViewClickEnabler for it to run 300 ms later, then
     * advances PermissionFlow with the activity, so rapid repeat taps are ignored during that
     * window.
     */
    public static void disableViewForDelay(TextView textView, RSASecurityPrimerActivity activity) {
        Preconditions.checkNotNullParameter(textView, "");
        Preconditions.checkNotNullParameter(activity, "");
        View clickableView = (View) textView;
        Preconditions.checkNotNullParameter(clickableView, "");
        clickableView.setClickable(false);
        clickableView.postDelayed(new ViewClickEnabler(clickableView), 300L);
        PermissionFlow.advance(activity);
    }

    /**
     * Has no state; its only constructors are a private one and a public one taking a byte that is
     * ignored.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
