package com.evdedex.infra.configuration;

/** The kinds of the SDK's configurable resources (CollectConfigurationDataTask's report). */
public final class ConfigurableResource {

    private ConfigurableResource() {
    }

    public enum ResourceType {
        Boolean, Integer, Dimension
    }
}
