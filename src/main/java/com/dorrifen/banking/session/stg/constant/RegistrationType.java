/*
 * Enumerates the kinds of quick-logon registration, each fixing the client API version, service
 * name and application type its registration request names; MOBILE is the only kind.
 */
package com.dorrifen.banking.session.stg.constant;

/**
 * The kind of quick-logon registration, with what its registration request names.
 */
public enum RegistrationType {
    /**
     * A new kind must give all three values in this order: version, service name, application
     * type.
     */
    MOBILE("02.00", "simpleLogonReg", "mobile");

    private final String clientAPIVersion;
    private final String serviceName;
    private final String applicationType;

    RegistrationType(String clientAPIVersion, String serviceName, String applicationType) {
        this.clientAPIVersion = clientAPIVersion;
        this.serviceName = serviceName;
        this.applicationType = applicationType;
    }

    public String getClientAPIVersion() {
        return clientAPIVersion;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getApplicationType() {
        return applicationType;
    }
}
