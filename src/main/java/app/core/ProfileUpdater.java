package app.core;

import android.text.TextUtils;

import com.evdedex.api.response.model.UserProfile;

/** Asks for the profiles of a conversation's participants (le-users), for the dialog they are in. */
public final class ProfileUpdater {
    private final ConsumerState consumerState;

    public ProfileUpdater(ConsumerState consumerState) {
        this.consumerState = consumerState;
    }

    /** Each named user's profile is asked for and kept; with updateUi the conversation screen hears of it. */
    public void updateProfiles(String brandId, String[] userIds, UserProfile.UserType userType, String dialogId, boolean updateUi) {
        if (userIds == null) {
            return;
        }
        for (String userId : userIds) {
            if (!TextUtils.isEmpty(userId)) {
                new AgentProfileRequest(consumerState, brandId, userId, dialogId, updateUi).execute();
            }
        }
    }
}
