package com.evdedex.api.response.model;

/** A messaging user's profile (a consumer, an agent or the controller bot). */
public final class UserProfile {
    public enum UserType {
        CONSUMER, AGENT, CONTROLLER
    }

    public final String userId;
    public final UserType userType;
    public final String firstName;
    public final String lastName;
    public final String nickname;
    public final String avatarUrl;
    /** An agent's employee id (le-users); null for others. */
    public String employeeId;

    public UserProfile(String userId, UserType userType, String firstName, String lastName, String nickname, String avatarUrl) {
        this.userId = userId;
        this.userType = userType;
        this.firstName = firstName;
        this.lastName = lastName;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
    }
}
