// Stand-in for the Adobe Mobile SDK (com.adobe.marketing.mobile), which no Maven registry serves:
// the UserProfile extension, which only registers itself with MobileCore.
package com.adobe.marketing.mobile;

public final class UserProfile {

    private UserProfile() {
    }

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("UserProfile");
    }
}
