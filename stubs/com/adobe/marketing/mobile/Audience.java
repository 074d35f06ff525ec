// Stand-in for the Adobe Mobile SDK (com.adobe.marketing.mobile), which no Maven registry serves:
// the Audience extension, which only registers itself with MobileCore.
package com.adobe.marketing.mobile;

public final class Audience {

    private Audience() {
    }

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("Audience");
    }
}
