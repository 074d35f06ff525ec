package org.qualaro.bank.felix.enums;

/**
 * What choosing a service does: call the contact centre, open a page of mobile banking (a
 * compassapp:// link) or open an outside address.
 */
public enum ConnectServiceAction {
    CALL_US,
    MOBILE_BANKING,
    EXTERNAL;

    /** The action of a self-serve link: mobile banking for compassapp:// links, else external. */
    public static ConnectServiceAction forUrl(String url) {
        return url != null && url.startsWith("compassapp://") ? MOBILE_BANKING : EXTERNAL;
    }
}
