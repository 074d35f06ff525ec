/*
 * Runs the profile settings screen: the profile picture, the username, and rows that lead to
 * contact details, credential sheets, quick logon, quick balance and notification settings. One
 * ClickHandler picks its action from the clicked view's id. onCreateActivity attaches that handler
 * to seven rows and can fire one row's click from an intent extra. A chosen photo goes through
 * PhotoPickerHelper and CropHelper and comes back through handleActivityResult, which writes it to
 * private storage, sets the KEY_IS_PROFILE_PIC_SETUP flag and reloads the image. photoVersion
 * holds each load's result; it is passed into the next load, and getExtraParams reads it for
 * analytics.
 */
package org.qualaro.bank.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;
import com.dorrifen.banking.session.stg.constant.ActionType;
import com.dorrifen.banking.session.stg.constant.LogonType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.BaseActivity;
import app.core.BottomSheetFactory;
import app.core.BottomSheetItem;
import app.core.ClickHandler;
import app.core.Closer;
import app.core.CropHelper;
import app.core.CropResult;
import app.core.DialogBuilder;
import app.core.DialogHost;
import app.core.ForgotActionItem;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.LogonItem;
import app.core.PhotoAction;
import app.core.PhotoLoader;
import app.core.PhotoPickerHelper;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.QuickBalanceUpdater;
import app.core.QuickLogonHelper;
import app.core.SecurityNumberManager;
import app.core.WindowCompatKt;
import app.core.ActivityTracker;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.logon.activity.QuickLogonSettingsActivity;
import org.qualaro.bank.logon.model.LogonRequestData;
import org.qualaro.bank.notification.ui.activity.NotificationsSettingsActivity;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.quickbalance.ui.activity.QBIntroActivity;

public final class ProfileActivity extends BaseActivity {
    public static final Companion Companion = new Companion();
    /**
     * Log tag for this screen, assigned in the static block at the end of the class.
     */
    private static final String TAG;
    // Result of the last profile image load; greater than zero when a picture is shown.
    private long photoVersion;

    private AppCompatImageView profileImageView;
    /**
     * Both photo actions are built in the constructor and kept as fields so showPhotoOptions can
     * hand them to the bottom sheet items.
     */
    private final PhotoAction changePhotoListener;
    private final PhotoAction removePhotoListener;
    private final ClickHandler clickListener;

    /**
     * These static accessors let RemovePhotoAction read the image view and read or replace
     * photoVersion after it removes the picture.
     */
    public static final AppCompatImageView getProfileImage(ProfileActivity activity) {
        return activity.profileImageView;
    }

    public static final void setPhotoVersion(ProfileActivity activity, long photoVersion) {
        activity.photoVersion = photoVersion;
    }

    public static final long getPhotoVersion(ProfileActivity activity) {
        return activity.photoVersion;
    }

    public ProfileActivity() {
        // Records the localized "change photo" label under "${kaction}" before opening the picker;
        // the picked image returns later through handleActivityResult.
        changePhotoListener = () -> {
            String string = getString(R.string.change_photo);
            Map<String, Object> map = new HashMap<>();
            map.put("${kaction}", string);
            AnalyticKey.trackAction(AnalyticKey.PROFILE_SETTINGS_ACTION, map);
            PhotoPickerHelper.choosePhoto(this);
        };
        // Only shows a yes/no dialog; the removal itself runs in RemovePhotoAction.onConfirm when
        // the positive button is pressed.
        removePhotoListener = () -> {
            DialogHost listener = new RemovePhotoAction(this);
            new DialogBuilder((Context) this, listener).setMessage(R.string.confirm_remove_photo_msg)
                    .setPositiveButton(R.string.yes).setNegativeButton(R.string.no).build().show();
        };
        clickListener = new ClickHandler() {
            @Override
            public final void onViewClicked(View view) {
                // The picture row branches on KEY_IS_PROFILE_PIC_SETUP: when true it shows the
                // change/remove sheet, and when false it goes straight to the picker with the "add
                // photo" label as the analytics action.
                if (view.getId() == R.id.rl_profile_img) {
                    Key key = (Key) DefaultSharedPrefConstants.KEY_IS_PROFILE_PIC_SETUP;
                    // Preferences are looked up from CommonsRegistry on first use and cached in a
                    // static field; the logger follows the same lazy pattern further down.
                    if (PreferencesHelper.preferences == null) {
                        PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                    }
                    if (PreferencesHelper.preferences.getBoolean(key, false)) {
                        ProfileActivity.showPhotoOptions(ProfileActivity.this);
                        return;
                    }
                    String string = ProfileActivity.this.getString(R.string.add_photo);
                    Map<String, Object> map = new HashMap<>();
                    map.put("${kaction}", string);
                    AnalyticKey.trackAction(AnalyticKey.PROFILE_SETTINGS_ACTION, map);
                    PhotoPickerHelper.choosePhoto(ProfileActivity.this);
                    return;
                }
                if (view.getId() == R.id.rl_update_contact_details) {
                    // Starts a logon request tagged with the UPDATE_CONTACT_DETAILS action type
                    // and a custom button label, then records the analytics event.
                    SecurityNumberManager.Companion.startLogon((Activity) ProfileActivity.this,
                            new LogonRequestData.Builder().logonBtnTextRes(R.string.logon_to_services)
                            .actionType(ActionType.UPDATE_CONTACT_DETAILS).build(), Boolean.FALSE, -1);
                    ProfileActivity.trackActionEvent(AnalyticKey.UPDATE_CONTACT_DETAILS);
                    return;
                }
                if (view.getId() == R.id.rl_change_logon_credentials) {
                    // Shows a sheet with two LogonItem entries, security number first and then
                    // password, each carrying the ActionType for its change flow.
                    FragmentManager holder = ProfileActivity.this.getLifecycleHolder();
                    LogonItem securityItem = new LogonItem(R.string.change_security_title, ActionType.CHANGE_SECURITY_NUMBER);
                    BottomSheetFactory.show(holder, R.string.change_credential_title,
                            Arrays.asList(new LogonItem[]{securityItem,
                            new LogonItem(R.string.change_password_title, ActionType.CHANGE_INTERNET_PASSWORD)}));
                    ProfileActivity.trackActionEvent(AnalyticKey.CHANGE_LOGON_CREDENTIALS);
                    return;
                }
                if (view.getId() == R.id.rl_forgot_logon_credentials) {
                    FragmentManager holder = ProfileActivity.this.getLifecycleHolder();
                    // Both help URLs are read from EnvironmentConfig by key; each ForgotActionItem
                    // pairs a title, its URL and a label. No analytics event is sent for this row.
                    String canUrl = EnvironmentConfig.getURL("kFForgottenCANURL");
                    ForgotActionItem canItem = new ForgotActionItem(R.string.can_title, canUrl, R.string.can);
                    String passwordUrl = EnvironmentConfig.getURL("kFForgottenPwdURL");
                    BottomSheetFactory.show(holder, R.string.forgot_credentials_title,
                            Arrays.asList(new ForgotActionItem[]{canItem,
                            new ForgotActionItem(R.string.security_and_password_title, passwordUrl, R.string.security_no_and_password)}));
                    return;
                }
                if (view.getId() == R.id.rl_quick_logon_setup) {
                    ProfileActivity.openQuickLogonSettings(ProfileActivity.this);
                    return;
                }
                if (view.getId() == R.id.rl_quick_balance_setup) {
                    // When the intro can be skipped the quick balance logon starts at once;
                    // otherwise the intro runs first, and the logon starts from
                    // handleActivityResult once the intro returns RESULT_OK.
                    if (QuickBalanceUpdater.shouldSkipIntro()) {
                        SecurityNumberManager.Companion.startLogon((Activity) ProfileActivity.this,
                                new LogonRequestData.Builder().logonType(LogonType.QUICK_BALANCE)
                                .logonBtnTextRes(R.string.logon_to_setup_quick_balance).build(), Boolean.FALSE, -1);
                        return;
                    }
                    // The intro screen reports back with request code 127.
                    ProfileActivity.this.startActivityForResult(new Intent((Context) ProfileActivity.this, QBIntroActivity.class), 127);
                    return;
                }
                if (view.getId() == R.id.rl_notification_setup) {
                    ProfileActivity.this.startActivity(new Intent((Context) ProfileActivity.this, NotificationsSettingsActivity.class));
                    Map<String, Object> map = new HashMap<>();
                    map.put("${kaction}", "notifications(link)");
                    AnalyticKey.trackAction(AnalyticKey.PROFILE_SETTINGS_ACTION, map);
                    return;
                }
                // Any other view id only logs a warning and does nothing else.
                String message = "Unhandled viewId:" + view.getId();
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(TAG, message);
            }
        };
    }

    public static void dismissDialog(DialogHost host) {
        host.dismiss();
    }

    @Override
    public final void setupToolbar(boolean z) {
        // The incoming flag is ignored; the toolbar is always set up with true.
        super.setupToolbar(true);
        setTitle(R.string.profile_settings);
    }

    @Override
    public final void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile);
        // Passing false lets the layout draw behind the system bars instead of being inset by
        // them.
        WindowCompatKt.setDecorFitsSystemWindows(getWindow(), false);
        // All seven rows share clickListener, so their ids must match the branches in
        // onViewClicked or the click only logs a warning.
        ActivityTracker.attachClickListener((View) findViewById(R.id.rl_profile_img), (View.OnClickListener) clickListener);
        ActivityTracker.attachClickListener((View) findViewById(R.id.rl_update_contact_details), (View.OnClickListener) clickListener);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_change_logon_credentials);
        ActivityTracker.attachClickListener((View) relativeLayout, (View.OnClickListener) clickListener);
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.rl_forgot_logon_credentials);
        ActivityTracker.attachClickListener((View) relativeLayout2, (View.OnClickListener) clickListener);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.rl_quick_logon_setup);
        ActivityTracker.attachClickListener((View) linearLayout, (View.OnClickListener) clickListener);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.rl_quick_balance_setup);
        ActivityTracker.attachClickListener((View) linearLayout2, (View.OnClickListener) clickListener);
        ActivityTracker.attachClickListener((View) findViewById(R.id.rl_notification_setup), (View.OnClickListener) clickListener);
        // On the first load photoVersion still holds the field's default of zero, which is passed
        // in and replaced by the loader's result.
        this.profileImageView = (AppCompatImageView) findViewById(R.id.img_profile);
        long j = this.photoVersion;
        this.photoVersion = PhotoLoader.loadProfileImage((ImageView) this.profileImageView, j);
        Intent intent = getIntent();
        // The extras are checked in a fixed order and only the first true one is acted on; with
        // both changeCredentials and logonSettings set, only the credentials sheet opens.
        // performClick runs the same handler as a tap, including its analytics.
        if (intent != null) {
            if (intent.getBooleanExtra("changeCredentials", false)) {
                relativeLayout.performClick();
            } else if (intent.getBooleanExtra("forgotCredentials", false)) {
                relativeLayout2.performClick();
            } else if (intent.getBooleanExtra("logonSettings", false)) {
                linearLayout.performClick();
            } else if (intent.getBooleanExtra("quickBalanceSetup", false)) {
                linearLayout2.performClick();
            } else {
                String str = TAG;
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.debug(str, "default case");
            }
        }
    }

    @Override
    public final boolean handleActivityResult(int i, int i2, Intent intent) {
        // Only results equal to Activity.RESULT_OK (-1) are handled here; every result, handled or
        // not, is also passed to super.
        if (i2 == -1) {
            if (i == 127) {
                SecurityNumberManager.Companion.startLogon((Activity) this, new LogonRequestData.Builder().logonBtnTextRes(R.string.logon_to_setup_quick_balance).logonType(LogonType.QUICK_BALANCE).build(), (Boolean) Boolean.FALSE, -1);
            } else if (i != 200) {
                if (i != 203) {
                    String str = TAG;
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }
                    LoggerHolder.logger.debug(str, "default case");
                } else {
                    try {
                        // Code 203 carries a CropResult under "CROP_IMAGE_EXTRA_RESULT"; if its
                        // error is set, the user sees the crop-failed toast and no image is saved.
                        CropResult cropResult = intent != null ? (CropResult) intent.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
                        if (cropResult.error != null) {
                            showCropError(cropResult.error);
                        } else {
                            Uri uri = cropResult.uri;
                            // Decodes the cropped image and writes it as "profilePhoto.jpeg" in
                            // app-private storage at JPEG quality 100; mode 0 (MODE_PRIVATE)
                            // replaces any earlier file.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            Context context = (Context) this;
                            try {
                                FileOutputStream openFileOutput = context.openFileOutput("profilePhoto.jpeg", 0);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, openFileOutput);
                                Closer.close(openFileOutput);
                                // The flag is set only once compress has returned, so an
                                // IOException while opening the file skips the flag and the cache
                                // cleanup.
                                DefaultSharedPrefConstants defaultSharedPrefConstants = DefaultSharedPrefConstants.KEY_IS_PROFILE_PIC_SETUP;
                                if (PreferencesHelper.preferences == null) {
                                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                                }
                                PreferencesHelper.preferences.putBoolean(defaultSharedPrefConstants, true);
                                // Remove the temporary copy left in the external cache.
                                if (context.getExternalCacheDir() != null) {
                                    File file = new File(context.getExternalCacheDir().getPath(), "profilePhoto.jpeg");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            } catch (IOException e) {
                                // A failed write is only logged, under PhotoLoader's tag, and the
                                // screen still goes on to reload.
                                String str2 = PhotoLoader.TAG;
                                if (LoggerHolder.logger == null) {
                                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                                }
                                LoggerHolder.logger.warn(str2, (Throwable) e);
                            }
                            // Reloads whether or not the write succeeded, so photoVersion matches
                            // whatever file the loader now finds.
                            long j = this.photoVersion;
                            this.photoVersion = PhotoLoader.loadProfileImage((ImageView) this.profileImageView, j);
                        }
                    } catch (IOException e2) {
                        showCropError(e2);
                    }
                }
            } else {
                CropHelper.handleResult((Activity) this, CropHelper.buildResult((Activity) this, intent));
            }
        }
        return super.handleActivityResult(i, i2, intent);
    }

    /**
     * Shows a short crop-failed toast and logs the exception under this screen's tag.
     */
    private final void showCropError(Exception exception) {
        Toast.makeText((Context) this, R.string.crop_failed, Toast.LENGTH_SHORT).show();
        String str = TAG;
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.warn(str, (Throwable) exception);
    }

    @Override
    public final Map<String, Object> getExtraParams() {
        // Sends "picture" when photoVersion is above zero and "no picture" otherwise, under
        // "${kpicstatus}".
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("${kpicstatus}", this.photoVersion > 0L ? "picture" : "no picture");
        return extraParams;
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Forwards the permission result so PhotoPickerHelper can continue or stop the photo flow.
        PhotoPickerHelper.onPermissionResult(this, i, iArr);
    }

    public static final void openQuickLogonSettings(ProfileActivity profileActivity) {
        QuickLogonSettingsActivity.Launcher.launch((Activity) profileActivity, true);
    }

    public static final void showPhotoOptions(ProfileActivity profileActivity) {
        // The sheet lists change first and remove second, each bound to the matching listener
        // built in the constructor.
        List arrayList = new ArrayList();
        arrayList.add(new BottomSheetItem(R.drawable.ic_change_bs, R.string.change_photo, profileActivity.changePhotoListener));
        arrayList.add(new BottomSheetItem(R.drawable.ic_remove_bs, R.string.remove_photo, profileActivity.removePhotoListener));
        BottomSheetFactory.show(profileActivity.getLifecycleHolder(), R.string.upload_pic_title, arrayList);
    }

    @Override
    public final void onResumeInternal() {
        // Runs on each resume, so changes made in the settings screens opened from here show up on
        // return; only the username view is null-checked.
        TextView textView = (TextView) findViewById(R.id.username_textview);
        if (textView != null) {
            textView.setText((CharSequence) SecurityNumberManager.Companion.getUsername((Context) this));
        }
        TextView textView2 = (TextView) findViewById(R.id.ql_subtext);
        // The same label resource feeds both the subtext and the spoken description of the quick
        // logon row.
        int labelRes = QuickLogonHelper.Labels.getLabelRes((Context) this);
        textView2.setText(labelRes);
        View findViewById = findViewById(R.id.rl_quick_logon_setup);
        Object[] objArr = new Object[3];
        objArr[0] = getString(R.string.quick_logon);
        objArr[1] = getString(labelRes);
        objArr[2] = getString(R.string.button);
        // The three localized strings are joined as "A. B. C." for accessibility services.
        String bind = String.format("%s. %s. %s.", objArr);
        findViewById.setContentDescription((CharSequence) bind);
        Key key = (Key) DefaultSharedPrefConstants.KEY_MM_IS_REGISTRATION_DONE;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        // Quick balance shows enabled or disabled from the registration flag, which is read as
        // false when missing.
        boolean registrationDone = PreferencesHelper.preferences.getBoolean(key, false);
        ((TextView) findViewById(R.id.qb_subtext)).setText(registrationDone ? R.string.enabled : R.string.disabled);
    }

    static {
        TAG = "ProfileActivity";
    }

    public static final class Companion {
        private Companion() {}
    }
}
