/*
 * Stand-in for play-services-safetynet's SafetyNet, which no registry serves (and whose Verify
 * Apps service is shut down): gives the client.
 */
package com.google.android.gms.safetynet;

import android.content.Context;

public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient();
    }
}
