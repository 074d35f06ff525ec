// Stand-in for the Adobe Mobile SDK (com.adobe.marketing.mobile), which no Maven registry serves:
// the Target extension, which only registers itself with MobileCore.
package com.adobe.marketing.mobile;

public final class Target {

    private Target() {
    }

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("Target");
    }
}
