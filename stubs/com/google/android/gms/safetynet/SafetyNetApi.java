/*
 * Stand-in for play-services-safetynet's SafetyNetApi: the answers of the Verify Apps calls.
 */
package com.google.android.gms.safetynet;

import java.util.List;

public interface SafetyNetApi {

    interface VerifyAppsUserResponse {
        boolean isVerifyAppsEnabled();
    }

    interface HarmfulAppsResponse {
        List<HarmfulAppsData> getHarmfulAppsList();
    }
}
