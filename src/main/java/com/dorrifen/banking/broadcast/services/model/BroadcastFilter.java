/*
 * Describes this device by the values broadcast messages target and picks the message meant for
 * it. Builder gathers the values, and build copies them into final fields. getBroadcastMessage
 * walks the result's messages in order and returns the first one that matches. A message matches
 * only when its platform, brand and app-version lists include this device or are empty, the API
 * level is within its bounds, and one of its device targets covers this device.
 */
package com.dorrifen.banking.broadcast.services.model;

import com.dorrifen.banking.broadcast.services.constant.Brand;
import com.dorrifen.banking.broadcast.services.constant.Platform;

import java.util.List;

/**
 * This device as broadcast messages target it: Android API level, app version, device, brand and
 * platform. It picks the first published message meant for it.
 */
public final class BroadcastFilter {

    private final int osVersion;
    private final String appVersion;
    private final DeviceType deviceType;
    private final Brand brand;
    private final Platform platform;

    private BroadcastFilter(Builder builder) {
        this.osVersion = builder.osVersion;
        this.appVersion = builder.appVersion;
        this.deviceType = builder.deviceType;
        this.brand = builder.brand;
        this.platform = builder.platform;
    }

    /** The first message of the result that matches this device; null when none does or there is no result. */
    public BroadcastMessage getBroadcastMessage(BroadcastMessageResult result) {
        if (result == null || result.getMessages() == null) {
            return null;
        }
        for (BroadcastMessage message : result.getMessages()) {
            if (matches(message)) {
                return message;
            }
        }
        return null;
    }

    private boolean matches(BroadcastMessage message) {
        // Brand and platform must have been set on the builder, because calling name() on a null
        // throws NullPointerException.
        return listed(message.getPlatforms(), platform.name())
                && listed(message.getBrands(), brand.name())
                && listed(message.getAppVersions(), appVersion)
                && (message.getMinOsVersion() == null || osVersion >= message.getMinOsVersion())
                && (message.getMaxOsVersion() == null || osVersion <= message.getMaxOsVersion())
                && targets(message.getDevices());
    }

    private static boolean listed(List<String> names, String name) {
        // A null or empty list sets no limit; appVersions ["5.1"] excludes app version "5.2".
        return names == null || names.isEmpty() || names.contains(name);
    }

    /**
     * Any one covering target is enough, and a target with no model covers every model of its
     * manufacturer.
     */
    private boolean targets(List<DeviceType> devices) {
        if (devices == null || devices.isEmpty()) {
            return true;
        }
        for (DeviceType device : devices) {
            // deviceType must be set whenever a message lists devices, because covers reads its
            // manufacturer.
            if (device.covers(deviceType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unset fields stay 0 or null, and build runs no checks.
     */
    public static final class Builder {
        private int osVersion;
        private String appVersion;
        private DeviceType deviceType;
        private Brand brand;
        private Platform platform;

        public Builder osVersion(int osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder deviceType(DeviceType deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder brand(Brand brand) {
            this.brand = brand;
            return this;
        }

        public Builder platform(Platform platform) {
            this.platform = platform;
            return this;
        }

        public BroadcastFilter build() {
            return new BroadcastFilter(this);
        }
    }
}
