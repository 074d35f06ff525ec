/*
 * Tests the profile screen reached from the launch screen's menu. One test takes a photo through
 * pick, crop, storage and display, then removes it again. Another checks what each row starts.
 * Before each test, a config with forgot-password and forgot-CAN paths is written to the app's
 * files and ConfigHolder is refreshed, so the forgot row has a URL to open. Helpers click a
 * bottom-sheet row by its text and rebuild the logon request data from a started intent.
 */
package org.qualaro.bank.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.dorrifen.banking.session.stg.constant.ActionType;
import com.dorrifen.banking.session.stg.constant.LogonType;

import org.banksa.bank.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.logon.activity.QuickLogonSettingsActivity;
import org.qualaro.bank.logon.model.LogonRequestData;
import org.qualaro.bank.notification.ui.activity.NotificationsSettingsActivity;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.quickbalance.ui.activity.QBIntroActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import standin.bank.BankBackEnd;

import app.core.ConfigFileNames;
import app.core.ConfigHolder;
import app.core.PreferencesHelper;
import app.core.SecurityNumberManager;

/** The profile screen, opened from the launch screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void configureTheForgotLinks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // String.replace adds both forgot-link entries after every <dict> in the default config.
        String config = BankBackEnd.DEFAULT_CONFIG.replace("<dict>", "<dict>"
                + "<key>kFForgottenPwdURL</key><string>/mobile/forgot-password</string>"
                + "<key>kFForgottenCANURL</key><string>/mobile/forgot-can</string>");
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), ConfigFileNames.getConfigFileName()))) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
        }
        // Without this refresh, the forgot rows would not see the new paths.
        ConfigHolder.config.refresh();
    }

    public static ProfileActivity openProfile() {
        // Asserts that the profile menu item targets ProfileActivity, then builds that activity
        // from the recorded intent.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(launch).clickMenuItem(R.id.menu_profile);
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of the shown bottom sheet with the given text. */
    private static void pickFromSheet(String text) {
        // Idling first lets the sheet show, so the latest dialog is the sheet and not an earlier
        // one. The row text doubles as the failure message if it is not found.
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View row = find(sheet.getWindow().getDecorView(), text);
        assertNotNull(text, row);
        row.performClick();
        idle();
    }

    private static View find(View view, String text) {
        // Depth-first search returning the first TextView whose text equals the given text
        // exactly; null if none matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static LogonRequestData logonOf(Intent intent) {
        // Turns a started intent back into the LogonRequestData it carries, so the tests can read
        // its action and logon types.
        return SecurityNumberManager.Companion.fromIntent(intent);
    }

    @Test
    public void aPickedPhotoIsCroppedStoredAndShownThenRemoved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ProfileActivity profile = openProfile();
        File stored = new File(app.getFilesDir(), "profilePhoto.jpeg");
        assertFalse(stored.exists());

        profile.findViewById(R.id.rl_profile_img).performClick();
        IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        // Tapping the image requests a picker with request code 200.
        assertEquals(200, picker.requestCode);

        // A 40x20 PNG in the cache, shared through the FileProvider authority, stands as the
        // picked image's content URI.
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = FileProvider.getUriForFile(app, "org.banksa.bank.profilephoto", picked);
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));

        IntentForResult cropRequest = shadowOf(profile).getNextStartedActivityForResult();
        // A picked image goes to cropping with request code 203; crop done's result intent is
        // handed back to the profile.
        assertEquals(203, cropRequest.requestCode);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropRequest.intent).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        shadowOf(profile).receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        // A stored photo shows in four places: the file exists, the pic-setup flag is true, the
        // view holds a bitmap, and ${kpicstatus} is "picture".
        assertTrue(stored.exists());
        assertTrue(PreferencesHelper.preferences.getBoolean(DefaultSharedPrefConstants.KEY_IS_PROFILE_PIC_SETUP, false));
        ImageView photo = profile.findViewById(R.id.img_profile);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        assertEquals("picture", profile.getExtraParams().get("${kpicstatus}"));

        profile.findViewById(R.id.rl_profile_img).performClick();
        // Removal takes the sheet row plus the dialog's positive button, and it reverts all four.
        pickFromSheet(profile.getString(R.string.remove_photo));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(stored.exists());
        assertFalse(PreferencesHelper.preferences.getBoolean(DefaultSharedPrefConstants.KEY_IS_PROFILE_PIC_SETUP, false));
        assertEquals("no picture", profile.getExtraParams().get("${kpicstatus}"));
        assertFalse(photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theRowsOpenWhatTheyName() {
        ProfileActivity profile = openProfile();

        profile.findViewById(R.id.rl_update_contact_details).performClick();
        // This row starts the logon flow for updating contact details without a sheet.
        assertEquals(ActionType.UPDATE_CONTACT_DETAILS, logonOf(shadowOf(profile).getNextStartedActivity()).getActionType());

        profile.findViewById(R.id.rl_change_logon_credentials).performClick();
        pickFromSheet(profile.getString(R.string.change_password_title));
        assertEquals(ActionType.CHANGE_INTERNET_PASSWORD, logonOf(shadowOf(profile).getNextStartedActivity()).getActionType());

        profile.findViewById(R.id.rl_forgot_logon_credentials).performClick();
        // The forgot row opens a browser view of the CAN path written in the setup.
        pickFromSheet(profile.getString(R.string.can_title));
        Intent forgot = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forgot.getAction());
        assertTrue(forgot.getDataString(), forgot.getDataString().endsWith("/mobile/forgot-can"));

        profile.findViewById(R.id.rl_quick_logon_setup).performClick();
        assertEquals(QuickLogonSettingsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        profile.findViewById(R.id.rl_quick_balance_setup).performClick();
        IntentForResult intro = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(QBIntroActivity.class.getName(), intro.intent.getComponent().getClassName());
        // Quick balance shows its intro first with request code 127. An OK result, even with no
        // data, then starts a logon of type QUICK_BALANCE.
        assertEquals(127, intro.requestCode);
        shadowOf(profile).receiveResult(intro.intent, Activity.RESULT_OK, null);
        assertEquals(LogonType.QUICK_BALANCE, logonOf(shadowOf(profile).getNextStartedActivity()).getLogonType());

        profile.findViewById(R.id.rl_notification_setup).performClick();
        assertEquals(NotificationsSettingsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
