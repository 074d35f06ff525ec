package app.core;

import com.evdedex.api.response.model.UserProfile;

/** Hears of the current dialog's agent as the database load found it (null: not stored). */
public final class FetchResultHandler implements AsyncTask2.ResultCallback<UserProfile> {
    @Override
    public void onResult(UserProfile agent) {
        Logger4.debug("DataBaseTask", agent == null ? "no stored agent for the current dialog" : "loaded agent " + agent.userId, null);
    }
}
