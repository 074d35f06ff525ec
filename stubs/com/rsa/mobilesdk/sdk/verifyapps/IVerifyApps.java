/*
 * Stand-in for the RSA mobile SDK's verify-apps hook (com.rsa.mobilesdk), which no registry
 * serves: what the SDK asks of an app-supplied verifier, under the member names the app
 * implements (a: is Verify Apps on, e: harmful apps, b: release).
 */
package com.rsa.mobilesdk.sdk.verifyapps;

import app.core.SafetyNetResults;

public interface IVerifyApps {

    void a(SafetyNetResults.Callback2<SafetyNetResults.VerifyAppsResult> callback);

    void e(SafetyNetResults.Callback2<SafetyNetResults.HarmfulAppsResult> callback);

    void b();
}
