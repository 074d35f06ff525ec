package app.core;

import com.evdedex.api.response.model.UserProfile;

/** Answers about users. */
public final class ConsumerResponses {
    private ConsumerResponses() {
    }

    /** A user's profile as the server answered it. */
    public static final class Info {
        public final UserProfile profile;

        public Info(UserProfile profile) {
            this.profile = profile;
        }
    }
}
