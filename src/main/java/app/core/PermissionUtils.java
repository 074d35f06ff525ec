/*
 * Reacts to a denied runtime permission. It posts a result event on the main thread and stores a
 * per-brand camera or microphone preference flag. When the system will no longer show its own
 * prompt, it offers a dialog that leads to the app's settings page. handleNotGrantedPermission
 * picks the case, and the two private helpers store the flag and build the dialog.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.Infra;
import com.evdedex.infra.errors.ErrorCode;

import org.banksa.bank.R;

import java.util.Arrays;

public final class PermissionUtils {
    public static final void handleNotGrantedPermission(String consumerBrandID, int requestCode, String permission, PermissionType permissionType, boolean shouldDisplayPermissionDialog, Activity activity) {
        Preconditions.checkNotNullParameter(consumerBrandID, "");
        Preconditions.checkNotNullParameter(permission, "");
        Preconditions.checkNotNullParameter(activity, "");
        Logger4.debug("PermissionUtils", "handleNotGrantedPermission= " + consumerBrandID + " requestCode= " + requestCode + " permission =" + permission + " permissionType= " + permissionType + " shouldDisplayPermissionDialog= " + shouldDisplayPermissionDialog, null);
        // Without a permission type no event can be posted, so nothing else happens.
        if (permissionType == null) {
            Logger4.warn("PermissionUtils", "handleNotGrantedPermission: permissionType was not set", null);
            return;
        }
        try {
            // A true rationale means the user denied without choosing not to be asked again. The
            // event then carries false, and if the caller wanted the dialog, the stored flag is
            // set to false.
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                Logger4.debug("PermissionUtils", "User pressed deny button without checking 'Don't ask again' box", null);
                Infra.instance.postOnMainThread(new PermissionResultEvent(permissionType, false));
                if (shouldDisplayPermissionDialog) {
                    setPermissionDialogDisplayStatus(requestCode, false, consumerBrandID);
                    return;
                }
                return;
            }
            // The rationale is false here, meaning the system prompt will not appear, so the event
            // carries true.
            Logger4.debug("PermissionUtils", "User pressed 'deny' with flag 'do not show this again' or just pressed to access the gallery anytime afterwards", null);
            Infra.instance.postOnMainThread(new PermissionResultEvent(permissionType, true));
            boolean shouldShowRequestPermissionRationale = activity.shouldShowRequestPermissionRationale(permission);
            Logger4.debug("PermissionUtils", " showRationale= " + shouldShowRequestPermissionRationale + " shouldDisplayPermissionDialog= " + shouldDisplayPermissionDialog, null);
            // With the rationale still false, a caller that passed false only stores true for this
            // request code, while one that passed true gets the settings dialog instead. For
            // example, rationale false with shouldDisplayPermissionDialog true skips this block
            // and reaches showGoToSettingsDialog.
            if (shouldShowRequestPermissionRationale || !shouldDisplayPermissionDialog) {
                // Reached only when the rationale turned true between the two checks and the
                // dialog was wanted.
                if (shouldDisplayPermissionDialog) {
                    return;
                }
                setPermissionDialogDisplayStatus(requestCode, true, consumerBrandID);
                return;
            }
            Logger4.debug("PermissionUtils", "Propose user to go to settings and allow permission if user denied it twice or CHECKED don't ask again. Not really best practice.", null);
            showGoToSettingsDialog(requestCode, activity);
        } catch (Exception e) {
            Logger4.error("PermissionUtils", ErrorCode.ERR_000000E9, "onRequestPermissionsResult: Failed to validate permission states ", e);
        }
    }

    /**
     * Only request codes 2 and 3 are stored, each under its own preference key scoped by brand id;
     * other codes are ignored.
     */
    private static final void setPermissionDialogDisplayStatus(int requestCode, boolean value, String brandId) {
        Logger4.debug("PermissionUtils", "setPermissionDialogDisplayStatus() requestCode " + requestCode + " value= " + value + " brandId= " + brandId, null);
        if (requestCode != 2) {
            if (requestCode == 3) {
                Preferences2.getInstance();
                Preferences2.putBoolean("pref_record_permission_dialog_status", brandId, value);
                return;
            }
            return;
        }
        Preferences2.getInstance();
        Preferences2.putBoolean("pref_camera_permission_dialog_status", brandId, value);
    }

    // Request code 2 is the camera permission, 3 the microphone permission.
    private static final void showGoToSettingsDialog(int requestCode, Activity activity) {
        // The generic title template and the settings template each take the permission's own
        // title as their single format argument.
        String titleTemplate = activity.getString(R.string.lp_enable_permission_dialog_title);
        Preconditions.checkNotNullExpressionValue(titleTemplate, "");
        String settingsTemplate = activity.getString(R.string.lp_permission_dialog_go_to_settings_message);
        Preconditions.checkNotNullExpressionValue(settingsTemplate, "");
        String title;
        String message;
        int iconRes;
        if (requestCode != 2) {
            // Any other request code returns before a dialog is built.
            if (requestCode != 3) {
                return;
            }
            Object[] settingsArgs = new Object[1];
            Object[] titleArgs = new Object[1];
            String permissionTitle = activity.getString(R.string.lp_microphone_permission_dialog_title);
            titleArgs[0] = permissionTitle;
            Preconditions.checkNotNullExpressionValue(permissionTitle, "");
            settingsArgs[0] = permissionTitle;
            title = String.format(titleTemplate, Arrays.copyOf(titleArgs, 1));
            Preconditions.checkNotNullExpressionValue(title, "");
            String permissionMessage = activity.getString(R.string.lp_enable_microphone_permission_dialog_message);
            String settingsMessage = String.format(settingsTemplate, Arrays.copyOf(settingsArgs, 1));
            Preconditions.checkNotNullExpressionValue(settingsMessage, "");
            // The final text is the permission-specific message, then one space, then the
            // formatted settings hint.
            message = permissionMessage + ' ' + settingsMessage;
            iconRes = R.drawable.lpinfra_ui_ic_mic;
        } else {
            Object[] settingsArgs = new Object[1];
            Object[] titleArgs = new Object[1];
            String permissionTitle = activity.getString(R.string.lp_camera_permission_dialog_title);
            titleArgs[0] = permissionTitle;
            Preconditions.checkNotNullExpressionValue(permissionTitle, "");
            settingsArgs[0] = permissionTitle;
            title = String.format(titleTemplate, Arrays.copyOf(titleArgs, 1));
            Preconditions.checkNotNullExpressionValue(title, "");
            String permissionMessage = activity.getString(R.string.lp_enable_camera_permission_dialog_message);
            String settingsMessage = String.format(settingsTemplate, Arrays.copyOf(settingsArgs, 1));
            Preconditions.checkNotNullExpressionValue(settingsMessage, "");
            message = permissionMessage + ' ' + settingsMessage;
            iconRes = R.drawable.lpmessaging_ui_ic_camera;
        }
        try {
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(iconRes);
            imageView.setColorFilter(ExecutorProvider.getColor(activity, R.color.lp_blue), PorterDuff.Mode.SRC_IN);
            TextView textView = new TextView(activity);
            textView.setText(message);
            textView.setTextColor(ExecutorProvider.getColor(activity, R.color.lp_alert_dialog_title_description_color));
            // Padding is in pixels on the left, top and right, with none at the bottom; gravity 17
            // is Gravity.CENTER.
            textView.setPadding(50, 50, 50, 0);
            textView.setGravity(17);
            // Back presses and outside taps cannot dismiss the dialog. The positive button opens
            // the app settings, and the negative button has no listener, so it only closes the
            // dialog.
            new AlertDialog.Builder(activity, R.style.LpAlertDialogCustom).setIcon(imageView.getDrawable()).setTitle(title).setView(textView).setCancelable(false).setPositiveButton(activity.getString(R.string.lp_permission_dialog_settings_button), new SettingsOpenClickListener(activity)).setNegativeButton(activity.getString(R.string.lp_permission_dialog_cancel_button), null).show();
        } catch (Exception e) {
            // Failures while creating or showing the dialog are logged, not rethrown.
            Logger4.error("PermissionUtils", ErrorCode.ERR_000000F0, "Failed to display permission dialog.", e);
        }
    }
}
