// Stand-in for the Adobe Mobile SDK (com.adobe.marketing.mobile), which no Maven registry serves:
// thrown when an extension is registered before MobileCore has an application.
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {

    public InvalidInitException(String message) {
        super(message);
    }
}
