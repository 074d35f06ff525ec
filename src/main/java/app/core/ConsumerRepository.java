package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdedex.api.response.model.UserProfile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users the conversations know (agents and the consumer): those loaded in memory by user id,
 * and the users table.
 */
public final class ConsumerRepository {
    private final DBUtilities table;
    public final Map<String, UserProfile> usersById = new ConcurrentHashMap<>();

    public ConsumerRepository(Context context) {
        this.table = new DBUtilities(context, "users");
    }

    /** Loads the brand's stored users into memory. */
    public void load(String brandId) {
        try (Cursor cursor = table.query(null, "brandId = ?", new String[]{brandId}, null, null, null, null)) {
            while (cursor.moveToNext()) {
                UserProfile user = fromCursor(cursor);
                usersById.put(user.userId, user);
            }
        }
    }

    /** The agent of the id, from memory or else the table; null when unknown (or no id). */
    public UserProfile fetchAgent(String agentId) {
        if (agentId == null) {
            return null;
        }
        UserProfile known = usersById.get(agentId);
        if (known != null) {
            return known;
        }
        try (Cursor cursor = table.query(null, "userId = ?", new String[]{agentId}, null, null, null, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserProfile user = fromCursor(cursor);
            usersById.put(agentId, user);
            return user;
        }
    }

    /** Keeps the agent's details (in memory and in the table, replacing the agent's earlier row). */
    public void saveProfile(AgentProfile profile) {
        UserProfile user = new UserProfile(profile.agentId, profile.userType, profile.firstName, profile.lastName, profile.displayName,
                profile.avatarUrl);
        user.employeeId = profile.employeeId;
        usersById.put(user.userId, user);
        ContentValues values = new ContentValues();
        values.put("userId", user.userId);
        values.put("brandId", profile.accountId);
        values.put("userType", user.userType.ordinal());
        values.put("firstName", user.firstName);
        values.put("lastName", user.lastName);
        values.put("nickname", user.nickname);
        values.put("avatarUrl", user.avatarUrl);
        values.put("employeeId", user.employeeId);
        table.helper.getWritableDatabase().insertWithOnConflict(table.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static UserProfile fromCursor(Cursor cursor) {
        UserProfile user = new UserProfile(cursor.getString(cursor.getColumnIndexOrThrow("userId")),
                UserProfile.UserType.values()[cursor.getInt(cursor.getColumnIndexOrThrow("userType"))],
                cursor.getString(cursor.getColumnIndexOrThrow("firstName")), cursor.getString(cursor.getColumnIndexOrThrow("lastName")),
                cursor.getString(cursor.getColumnIndexOrThrow("nickname")), cursor.getString(cursor.getColumnIndexOrThrow("avatarUrl")));
        user.employeeId = cursor.getString(cursor.getColumnIndexOrThrow("employeeId"));
        return user;
    }

    // Agent avatar: the header's avatar tap (MessagingUiManager.fetchConsumerData).
    /** The stored user whose avatar is at the URL, as an agent profile; null when none is. */
    public AgentProfile fetch(String avatarUrl) {
        try (Cursor cursor = table.query(null, "avatarUrl = ?", new String[]{avatarUrl}, null, null, null, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AgentProfile profile = toAgentProfile(fromCursor(cursor));
            profile.accountId = cursor.getString(cursor.getColumnIndexOrThrow("brandId"));
            return profile;
        }
    }

    // Conversation changes: the co-browse agent's name.
    /** The agent of the id as a profile (from memory or the table); null when unknown. */
    public AgentProfile agentProfile(String agentId) {
        UserProfile user = fetchAgent(agentId);
        return user == null ? null : toAgentProfile(user);
    }

    private static AgentProfile toAgentProfile(UserProfile user) {
        AgentProfile profile = new AgentProfile(user.firstName, user.lastName, user.userType);
        profile.agentId = user.userId;
        profile.avatarUrl = user.avatarUrl;
        profile.employeeId = user.employeeId;
        profile.displayName = user.nickname;
        return profile;
    }
}
