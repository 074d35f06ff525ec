package com.dorrifen.banking.broadcast.services.model;

import java.util.List;

/**
 * One broadcast message and whom it is for. A criterion left out (no list, or no bound) holds for
 * every device: platforms, brands and app versions by name, the Android API level between
 * minOsVersion and maxOsVersion (both inclusive), and the devices it targets.
 */
public final class BroadcastMessage {

    private String messageTitle;
    private String messageBody;
    private String messageLink;
    private List<String> platforms;
    private List<String> brands;
    private List<String> appVersions;
    private Integer minOsVersion;
    private Integer maxOsVersion;
    private List<DeviceType> devices;

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public String getMessageLink() {
        return messageLink;
    }

    public List<String> getPlatforms() {
        return platforms;
    }

    public List<String> getBrands() {
        return brands;
    }

    public List<String> getAppVersions() {
        return appVersions;
    }

    public Integer getMinOsVersion() {
        return minOsVersion;
    }

    public Integer getMaxOsVersion() {
        return maxOsVersion;
    }

    public List<DeviceType> getDevices() {
        return devices;
    }
}
