package org.qualaro.bank.config;

import org.telratro.morello.util.EnvironmentSetting;
import org.telratro.morello.util.PList;

/**
 * The brand flavours the app is built for.
 */
public final class Flavor {

    public static final Companion Companion = new Companion();

    private Flavor() {
    }

    public static final class Companion {

        private Companion() {
        }

        /** The domain name of a brand given by its code (STG, BOM, BSA). */
        public String getBrandName(String brandCode) {
            return PList.BRAND_DOMAIN_NAME_STRING.getBrandString(EnvironmentSetting.Brand.valueOf(brandCode));
        }
    }
}
