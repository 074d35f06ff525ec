/*
 * Parses an agent record's JSON into six string fields, turning malformed JSON into an
 * IllegalArgumentException that carries the parse error.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/** An agent's record from the account's user configuration (le-users/users/{agentId}). */
final class AgentDetailsResponse {
    final String firstName;
    final String lastName;
    final String displayName;
    final String avatarUrl;
    final String employeeId;
    final String jitId;

    AgentDetailsResponse(String response) {
        JSONObject user;
        try {
            user = new JSONObject(response);
        } catch (JSONException e) {
            // Rethrown unchecked, so code that builds a response needs no JSONException handling.
            throw new IllegalArgumentException("Unreadable agent details", e);
        }
        // optString gives an empty string for a missing key, so no field is null once construction
        // succeeds.
        firstName = user.optString("firstName");
        lastName = user.optString("lastName");
        displayName = user.optString("displayName");
        avatarUrl = user.optString("avatarUrl");
        employeeId = user.optString("employeeId");
        jitId = user.optString("jitId");
    }
}
