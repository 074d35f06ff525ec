/*
 * Runs when the user confirms the remove-photo dialog: it records the action for analytics, clears
 * the KEY_IS_PROFILE_PIC_SETUP flag, deletes the saved JPEG and reloads the image through
 * ProfileActivity's static accessors. The reload stores a new photoVersion, which the activity's
 * analytics read later.
 */
package org.qualaro.bank.profile;

import android.content.Context;
import android.widget.ImageView;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.HashMap;
import java.util.Map;

import app.core.DialogCallback;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.PreferencesHelper;
import app.core.Preferences;
import app.core.PhotoLoader;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

public final class RemovePhotoAction extends DialogCallback {
    private ProfileActivity activity;

    /**
     * Holds the activity whose preferences, file and image view the confirmation changes.
     */
    RemovePhotoAction(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public final void onConfirm() {
        ProfileActivity profileActivity = this.activity;
        String string = profileActivity.getString(R.string.remove_photo);
        Map<String, Object> map = new HashMap<>();
        map.put("${kaction}", string);
        AnalyticKey.trackAction(AnalyticKey.PROFILE_SETTINGS_ACTION, map);
        Context context = (Context) this.activity;
        DefaultSharedPrefConstants defaultSharedPrefConstants = DefaultSharedPrefConstants.KEY_IS_PROFILE_PIC_SETUP;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        // The flag is removed before the file delete, so it is cleared even when the delete fails;
        // a failed delete is only logged.
        PreferencesHelper.preferences.remove(defaultSharedPrefConstants);
        if (!context.deleteFile("profilePhoto.jpeg")) {
            String str2 = PhotoLoader.TAG;
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(str2, "Failure to delete a profile image");
        }
        ProfileActivity profileActivity2 = this.activity;
        // Passes the current photoVersion into the loader and stores its result back on the
        // activity.
        long photoVersion = ProfileActivity.getPhotoVersion(profileActivity2);
        ProfileActivity.setPhotoVersion(profileActivity2, PhotoLoader.loadProfileImage((ImageView) ProfileActivity.getProfileImage(profileActivity2), photoVersion));
    }
}
