package app.core;

import android.os.Bundle;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.infra.Infra;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks a user's profile (userprofile.GetUserProfile) on the brand's socket. For the consumer the
 * name is kept (UserNames) and BROADCAST_CONSUMER_ID_ACTION goes out with the brand
 * (BRAND_ID_EXTRA) once the callbacks have run.
 */
public final class UserProfileRequest extends RequestModel {
    private final ConsumerState consumerState;
    private final String brandId;
    private final UserProfile.UserType userType;
    private final String userId;

    public UserProfileRequest(ConsumerState consumerState, String brandId, UserProfile.UserType userType) {
        super(consumerState.accountsController.getSocketUrl(brandId), "userprofile.GetUserProfile");
        this.consumerState = consumerState;
        this.brandId = brandId;
        this.userType = userType;
        this.userId = consumerState.loginStore.getLoginInfo(brandId).consumerId;
    }

    @Override
    protected JSONObject getBody() throws JSONException {
        return new JSONObject().put("userId", userId);
    }

    @Override
    protected Object parse(JSONObject body) {
        UserProfile profile = new UserProfile(body.optString("userId", userId), userType, body.optString("firstName"),
                body.optString("lastName"), body.optString("nickname"), body.optString("avatarUrl"));
        if (userType == UserProfile.UserType.CONSUMER) {
            String name = (profile.firstName + " " + profile.lastName).trim();
            consumerState.userNames.setName(brandId, name);
        }
        return new ConsumerResponses.Info(profile);
    }

    /**
     * Posted only now: posted from parse, the main thread could send it before a callback that
     * starts listening for it (GetConsumerUserTask) has registered.
     */
    @Override
    protected void callbacksDone(boolean ok) {
        if (ok && userType == UserProfile.UserType.CONSUMER) {
            Bundle extras = new Bundle();
            extras.putString("BRAND_ID_EXTRA", brandId);
            Infra.instance.postOnMainThread(() -> LocalBroadcast.sendBroadcast("BROADCAST_CONSUMER_ID_ACTION", extras));
        }
    }
}
