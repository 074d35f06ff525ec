/*
 * Value object for monitoring request parameters: an optional page id and two optional JSON
 * arrays. It provides field-by-field equals, hashCode and toString.
 */
package app.core;

import org.json.JSONArray;

public final class MonitoringParams {

    private final String pageId;
    public final JSONArray entryPoints;
    public final JSONArray engagementAttributes;

    public MonitoringParams(String pageId, JSONArray entryPoints, JSONArray engagementAttributes) {
        this.pageId = pageId;
        this.entryPoints = entryPoints;
        this.engagementAttributes = engagementAttributes;
    }

    /**
     * The no-argument form leaves every field null; toString prints each one as "null".
     */
    public MonitoringParams() {
        this(null, null, null);
    }

    public final String toString() {
        return "MonitoringParams(pageId=" + pageId + ", entryPoints=" + entryPoints + ", engagementAttributes=" + engagementAttributes + ')';
    }

    /**
     * Null fields hash as 0, so with all fields null the result is (0*31+0)*31+0 = 0.
     */
    public final int hashCode() {
        int i = 0;
        // For example, with pageId "a" and both arrays null: 97*31 = 3007, then (3007 + 0)*31 =
        // 93217, then adding 0 gives 93217.
        int hashCode = (pageId == null ? 0 : pageId.hashCode()) * 31;
        JSONArray jSONArray = entryPoints;
        int hashCode2 = (hashCode + (jSONArray == null ? 0 : jSONArray.hashCode())) * 31;
        JSONArray jSONArray2 = engagementAttributes;
        if (jSONArray2 != null) {
            i = jSONArray2.hashCode();
        }
        return hashCode2 + i;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MonitoringParams)) {
            return false;
        }
        MonitoringParams params = (MonitoringParams) other;
        // Each pair of fields goes through Preconditions.areEqual, and the method returns false at
        // the first mismatch. The instanceof test also makes equals(null) false.
        if (!Preconditions.areEqual((Object) pageId, (Object) params.pageId)) {
            return false;
        }
        if (!Preconditions.areEqual(entryPoints, params.entryPoints)) {
            return false;
        }
        if (!Preconditions.areEqual(engagementAttributes, params.engagementAttributes)) {
            return false;
        }
        return true;
    }
}
