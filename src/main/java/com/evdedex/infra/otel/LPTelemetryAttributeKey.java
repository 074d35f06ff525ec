package com.evdedex.infra.otel;

/**
 * Keys of the resource attributes sent with the traces, under their OpenTelemetry names.
 */
public enum LPTelemetryAttributeKey {
    SERVICE_NAME("service.name"),
    TELEMETRY_SDK_LANGUAGE("telemetry.sdk.language"),
    TELEMETRY_SDK_NAME("telemetry.sdk.name"),
    TELEMETRY_SDK_VERSION("telemetry.sdk.version"),
    OS_TYPE("os.type"),
    OS_VERSION("os.version"),
    DEVICE_MODEL_IDENTIFIER("device.model.identifier"),
    LP_ACCOUNT_ID("lp.account.id");

    private final String value;

    LPTelemetryAttributeKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
