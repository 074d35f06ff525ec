package org.telratro.morello.util;

import java.util.Locale;

/**
 * The product-content environment (Env) and brand that PList builds its URLs from.
 */
public final class EnvironmentSetting {

    public enum Env {
        DEV_01, DEV_02, DEV_03,
        SIT_01, SIT_02, SIT_03,
        UAT_01, UAT_02, UAT_03,
        PRP_01, PRP_02, PRP_03,
        PRE_PROD,
        PROD,
        CUSTOM,
        STUB
    }

    public enum Brand {
        STG, BOM, BSA
    }

    public Env env = Env.PROD;
    public Brand brand = Brand.BSA;
    public String buildVariant;

    public EnvironmentSetting() {
    }

    public EnvironmentSetting(byte marker) {
        this();
    }

    /** Selects the environment by its name; no name means PROD. */
    public void setEnvironment(String name) {
        env = name == null || name.isEmpty() ? Env.PROD : Env.valueOf(name);
    }

    /** Selects the brand from the app id, e.g. "BSA". */
    public void setAppId(String appId) {
        brand = Brand.valueOf(appId.toUpperCase(Locale.ROOT));
    }

    public void setBuildVariant(String buildVariant) {
        this.buildVariant = buildVariant;
    }
}
