/*
 * Reads a conversation's participant user ids from a JSON object into five arrays, one per role;
 * every array starts empty and stays empty when the JSON or its role key is missing.
 */
package com.evdedex.api.response.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class Participants {

    public enum ParticipantRole {
        CONSUMER,
        AGENT,
        CONTROLLER
    }

    // Conversation changes: a conversation's participants by role (user ids).
    public String[] agents = new String[0];
    public String[] assignedAgents = new String[0];
    public String[] managers = new String[0];
    public String[] readers = new String[0];
    public String[] controllers = new String[0];

    public Participants() {
    }

    /** From {agents, assignedAgents, managers, readers, controllers}; a missing role has none. */
    public Participants(JSONObject json) {
        if (json != null) {
            agents = ids(json.optJSONArray("agents"));
            assignedAgents = ids(json.optJSONArray("assignedAgents"));
            managers = ids(json.optJSONArray("managers"));
            readers = ids(json.optJSONArray("readers"));
            controllers = ids(json.optJSONArray("controllers"));
        }
    }

    /**
     * Sizes the result by the array's length, so a null array yields an empty one; each element is
     * read with optString, which returns a string instead of throwing.
     */
    private static String[] ids(JSONArray array) {
        String[] ids = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.optString(i);
        }
        return ids;
    }
}
