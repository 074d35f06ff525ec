/*
 * Stand-in for play-services-safetynet's SafetyNetClient. The Verify Apps service is shut down,
 * so each call completes unsuccessfully.
 */
package com.google.android.gms.safetynet;

import app.core.ApiTask;

public final class SafetyNetClient {

    SafetyNetClient() {
    }

    public ApiTask<SafetyNetApi.VerifyAppsUserResponse> isVerifyAppsEnabled() {
        return ApiTask.failed(new IllegalStateException("SafetyNet Verify Apps is shut down"));
    }

    public ApiTask<SafetyNetApi.HarmfulAppsResponse> listHarmfulApps() {
        return ApiTask.failed(new IllegalStateException("SafetyNet Verify Apps is shut down"));
    }
}
