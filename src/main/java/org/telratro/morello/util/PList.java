/*
 * Builds service URLs and host names for the app's brands and environments. The brand enums map an
 * EnvironmentSetting.Brand to a short path segment or to a domain label, and
 * PRODUCT_SERVICE_URL.getDomain picks a host from stub mode, a stored override or the environment,
 * then fills in the brand domain label. The top-level getters append a service path and fill any
 * remaining %s with the brand path segment. In CUSTOM environments they read a host from the
 * shared Preferences store instead, fetching that store from CommonsRegistry whenever
 * PreferencesHelper.preferences is still null. The per-feature domain enums read the current
 * environment from EnvironmentConfig rather than taking it as a parameter.
 */
package org.telratro.morello.util;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.Locale;

import app.core.Preferences;
import app.core.PreferencesHelper;

import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.config.Flavor;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

public final class PList {

    /**
     * Returns the serialiser JSON URL for the setting's brand. No scheme is prepended here, so the
     * result starts with whatever the custom host preference or getDomain supplies.
     */
    public static String getSerialiserUrl(EnvironmentSetting env) {
        String brandName = BRAND_NAME_STRING.getBrandString(env.brand);
        if (EnvironmentSetting.Env.CUSTOM.equals(env.env)) {
            StringBuilder url = new StringBuilder();
            // The preferences store is resolved lazily from the registry on first use.
            if (PreferencesHelper.preferences == null) {
                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            // The custom host is used verbatim, and only the path carries a placeholder, which is
            // filled with the brand path segment, for example "bom" giving a path ending in
            // "bom.serialise.json".
            url.append(PreferencesHelper.preferences.getString(DefaultSharedPrefConstants.KEY_PRODUCTS_SERVICES_CUSTOM_HOST))
                    .append(String.format("/_services/serialiser/mobileapp/%s.serialise.json", brandName));
            return url.toString();
        }
        // Formatting happens twice: getDomain has already filled its own %s with the brand domain
        // label, so this outer format only fills the %s left in the path.
        return String.format(PList.PRODUCT_SERVICE_URL.getUrl(env, "/_services/serialiser/mobileapp/%s.serialise.json"), brandName);
    }

    public static String getConnectSerialiserUrl(EnvironmentSetting env) {
        StringBuilder url = new StringBuilder();
        url.append("https://");
        String brandName = BRAND_NAME_STRING.getBrandString(env.brand);
        if (!EnvironmentSetting.Env.CUSTOM.equals(env.env)) {
            url.append(String.format(PList.PRODUCT_SERVICE_URL.getUrl(env, "/_services/serialiser/mobileapp/%s-connect.serialise.json"), brandName));
        } else {
            if (PreferencesHelper.preferences == null) {
                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            // The connect URL reads its own custom host key, so it can point somewhere other than
            // the products custom host.
            url.append(PreferencesHelper.preferences.getString(DefaultSharedPrefConstants.KEY_CONNECT_SERVICES_CUSTOM_HOST))
                    .append(String.format("/_services/serialiser/mobileapp/%s-connect.serialise.json", brandName));
        }
        return url.toString();
    }

    /**
     * The env string becomes the first host label, and the brand name comes from Flavor for "BSA"
     * rather than from an EnvironmentSetting. Lowercasing with Locale.ROOT keeps the host free of
     * locale-specific case rules, and the lowercasing also applies to env.
     */
    public static String getPersonalisedContentUrl(String env) {
        return "https://".concat(String.format("%s.%s.example/service/v2/personalised-content",
                env,
                Flavor.Companion.getBrandName("BSA"))
                .toLowerCase(Locale.ROOT));
    }

    public static String getBioCatchUrl(String env) {
        String hostURL = "";
        String url = "https://";

        // valueOf throws IllegalArgumentException for a name that is not a BioCatchEnv constant,
        // and NullPointerException for null.
        switch (BioCatchEnvironmentSetting.BioCatchEnv.valueOf(env)) {
            case CUSTOM:
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                hostURL = PreferencesHelper.preferences.getStringOrDefault(DefaultSharedPrefConstants.KEY_BIOCATCH_SERVICES_CUSTOM_HOST, "");
                break;
            case TEST:
                hostURL = "wupnpr-00000000.%s.example";
                break;
            case PROD:
                hostURL = "wup-00000000.%s.example";
                break;
        }

        // The whole host, including a custom one, is lowercased after the brand name is
        // substituted.
        return url.concat(String.format(hostURL, Flavor.Companion.getBrandName("BSA")).toLowerCase(Locale.ROOT));
    }

    /**
     * Builds the branch and ATM locator URL. Unlike the serialiser getters, the path has no
     * placeholder, so the brand path segment never appears in the result.
     */
    public static String getLocateUsUrl(EnvironmentSetting environmentSetting) {
        StringBuilder url = new StringBuilder();
        url.append("https://");
        String brandName = BRAND_NAME_STRING.getBrandString(environmentSetting.brand);

        String locateURL;
        if (EnvironmentSetting.Env.CUSTOM.equals(environmentSetting.env)) {
            if (PreferencesHelper.preferences == null) {
                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            // The custom branch host is joined directly to the fixed path with no brand
            // substitution.
            locateURL = PreferencesHelper.preferences.getString(DefaultSharedPrefConstants.KEY_BRANCH_AND_ATM_SERVICES_CUSTOM_HOST) + "/locateus-android/";
        } else {
            // After getDomain has filled its own placeholder, no %s remains, so brandName passed
            // here has no effect on the output.
            locateURL = String.format(PList.PRODUCT_SERVICE_URL.getUrl(environmentSetting, "/locateus-android/"), brandName);
        }

        url.append(locateURL);
        return url.toString();
    }

    /**
     * Lowercase path segments used inside service paths, as opposed to the domain labels in
     * BRAND_DOMAIN_NAME_STRING.
     */
    public enum BRAND_NAME_STRING {
        STG("stg"),
        BOM("bom"),
        BSA("bsa");

        private final String path;

        BRAND_NAME_STRING(String path) {
            this.path = path;
        }

        /**
         * Any brand other than BOM or BSA falls back to the STG segment. Because this is a switch
         * on an enum, a null brand throws NullPointerException.
         */
        public static String getBrandString(EnvironmentSetting.Brand brandEnum) {
            String brandName;
            switch (brandEnum) {
                case BOM:
                    brandName = BOM.path;
                    break;
                case BSA:
                    brandName = BSA.path;
                    break;
                default:
                    brandName = STG.path;
                    break;
            }
            return brandName;
        }
    }

    /**
     * Domain labels substituted into host templates by PRODUCT_SERVICE_URL.getDomain.
     */
    public enum BRAND_DOMAIN_NAME_STRING {
        STG("brandone"),
        BOM("brandtwo"),
        BSA("brandthree");

        private final String mBrand;

        BRAND_DOMAIN_NAME_STRING(String brand) {
            this.mBrand = brand;
        }

        /**
         * Uses reference comparisons rather than a switch, so a null brand does not throw and
         * falls back to the STG label.
         */
        public static String getBrandString(EnvironmentSetting.Brand brandEnum) {
            if (brandEnum == EnvironmentSetting.Brand.BOM) {
                return BOM.mBrand;
            } else if (brandEnum == EnvironmentSetting.Brand.BSA) {
                return BSA.mBrand;
            }
            return STG.mBrand;
        }
    }

    /**
     * Host templates for terms and conditions pages, each still holding a %s that the caller must
     * fill with a brand label.
     */
    public enum TERMS_AND_CONDITIONS_DOMAIN {
        SIT("www.%s.example"),
        E2E("www.%s.example"),
        PRKOG("www.%s.example"),
        PSUP("www.%s.example"),
        VP1("www.%s.example"),
        VP3("www.%s.example"),
        WSDC("www.%s.example"),
        PROD("www.%s.example");

        private final String domain;

        TERMS_AND_CONDITIONS_DOMAIN(String domain) {
            this.domain = domain;
        }

        /**
         * The environment comes from EnvironmentConfig's global state, and any environment without
         * a case returns the PROD template.
         */
        public static String getDomain() {
            String url;
            switch (EnvironmentConfig.getCurrentEnvironment()) {
                case SIT:
                    url = SIT.domain;
                    break;
                case E2E:
                    url = E2E.domain;
                    break;
                case PRKOG:
                    url = PRKOG.domain;
                    break;
                case PSUP:
                    url = PSUP.domain;
                    break;
                case VP1:
                    url = VP1.domain;
                    break;
                case VP3:
                    url = VP3.domain;
                    break;
                case WSDC:
                    url = WSDC.domain;
                    break;
                default:
                    url = PROD.domain;
                    break;
            }
            return url;
        }
    }

    /**
     * Feedback hosts: the listed non-production environments share one host, while PROD and any
     * unlisted environment use another. Neither host contains a placeholder.
     */
    public enum GIVE_FEED_BACK_DOMAIN {
        SIT("devwebapps.trusted.brandone.example"),
        E2E("devwebapps.trusted.brandone.example"),
        PRKOG("devwebapps.trusted.brandone.example"),
        PSUP("devwebapps.trusted.brandone.example"),
        VP1("devwebapps.trusted.brandone.example"),
        VP3("devwebapps.trusted.brandone.example"),
        WSDC("devwebapps.trusted.brandone.example"),
        PROD("webapps.brandone.example");

        private final String domain;

        GIVE_FEED_BACK_DOMAIN(String domain) {
            this.domain = domain;
        }

        /**
         * Reads the current environment from EnvironmentConfig, so the result changes only when
         * that global setting changes.
         */
        public static String getDomain() {
            String url;
            switch (EnvironmentConfig.getCurrentEnvironment()) {
                case SIT:
                    url = SIT.domain;
                    break;
                case E2E:
                    url = E2E.domain;
                    break;
                case PRKOG:
                    url = PRKOG.domain;
                    break;
                case PSUP:
                    url = PSUP.domain;
                    break;
                case VP1:
                    url = VP1.domain;
                    break;
                case VP3:
                    url = VP3.domain;
                    break;
                case WSDC:
                    url = WSDC.domain;
                    break;
                default:
                    url = PROD.domain;
                    break;
            }
            return url;
        }
    }

    /**
     * Mobile site hosts per environment. They are complete host names with no brand placeholder.
     */
    public enum MSITE_DOMAIN {
        SIT("sit01.www.brandone.example"),
        E2E("uat01.www.brandone.example"),
        PRKOG("www.brandone.example"),
        PSUP("sit01.www.brandone.example"),
        VP1("sit01.www.brandone.example"),
        VP3("sit01.www.brandone.example"),
        WSDC("www.brandone.example"),
        PROD("www.brandone.example");

        private final String domain;

        MSITE_DOMAIN(String domain) {
            this.domain = domain;
        }

        public static String getDomain() {
            String url;
            switch (EnvironmentConfig.getCurrentEnvironment()) {
                case SIT:
                    url = SIT.domain;
                    break;
                case E2E:
                    url = E2E.domain;
                    break;
                case PRKOG:
                    url = PRKOG.domain;
                    break;
                case PSUP:
                    url = PSUP.domain;
                    break;
                case VP1:
                    url = VP1.domain;
                    break;
                case VP3:
                    url = VP3.domain;
                    break;
                case WSDC:
                    url = WSDC.domain;
                    break;
                // PROD is handled explicitly, but it returns the same value as the default branch.
                case PROD:
                    url = PROD.domain;
                    break;
                default:
                    url = PROD.domain;
                    break;
            }

            return url;
        }
    }

    /**
     * Account-opening hosts per environment, returned as complete host names with no placeholder
     * to fill.
     */
    public enum BECOME_A_CUSTOMER_DOMAIN {
        SIT("oao.brandone.example"),
        E2E("oao.brandone.example"),
        PRKOG("oao.brandone.example"),
        PSUP("oao.brandone.example"),
        VP1("oao.brandone.example"),
        VP3("oao.brandone.example"),
        WSDC("oao.brandone.example"),
        PROD("oao.brandone.example");

        private final String domain;

        BECOME_A_CUSTOMER_DOMAIN(String domain) {
            this.domain = domain;
        }

        /**
         * Follows the same environment lookup as the other domain enums, and unlisted environments
         * fall back to PROD.
         */
        public static String getDomain() {
            String url;
            switch (EnvironmentConfig.getCurrentEnvironment()) {
                case SIT:
                    url = SIT.domain;
                    break;
                case E2E:
                    url = E2E.domain;
                    break;
                case PRKOG:
                    url = PRKOG.domain;
                    break;
                case PSUP:
                    url = PSUP.domain;
                    break;
                case VP1:
                    url = VP1.domain;
                    break;
                case VP3:
                    url = VP3.domain;
                    break;
                case WSDC:
                    url = WSDC.domain;
                    break;
                default:
                    url = PROD.domain;
                    break;
            }
            return url;
        }
    }

    /**
     * Host templates per test or production environment. Each holds one %s for the brand domain
     * label, which getDomain fills.
     */
    public enum PRODUCT_SERVICE_URL {
        DEV_01("dev01.www.%s.example"),
        DEV_02("dev02.www.%s.example"),
        DEV_03("dev03.www.%s.example"),
        SIT_01("sit01.www.%s.example"),
        SIT_02("sit02.www.%s.example"),
        SIT_03("sit03.www.%s.example"),
        UAT_01("uat01.www.%s.example"),
        UAT_02("uat02.www.%s.example"),
        UAT_03("uat03.www.%s.example"),
        PRP_01("prp01.www.%s.example"),
        PRP_02("prp02.www.%s.example"),
        PRP_03("prp03.www.%s.example"),
        PRE_PROD("preprd.www.%s.example"),
        PRODUCTION("www.%s.example");

        private final String domain;

        PRODUCT_SERVICE_URL(String domain) {
            this.domain = domain;
        }

        /**
         * Plain concatenation: the path is appended untouched, so any %s in it is left for the
         * caller to format.
         */
        public static String getUrl(EnvironmentSetting env, String path) {
            return getDomain(env) + path;
        }

        /**
         * Resolution order: stub mode first, then PROD, then a stored host override, then the
         * per-environment template.
         */
        public static String getDomain(EnvironmentSetting environmentSetting) {
            // In stub mode the configured host is returned as-is, skipping brand substitution
            // entirely.
            if (EnvironmentConfig.isStub(true)) {
                return EnvironmentConfig.getHostURL(true);
            }

            String url;
            if (EnvironmentSetting.Env.PROD == environmentSetting.env) {
                url = PRODUCTION.domain;
            } else {
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                // A non-empty stored host overrides the environment table. It goes through the
                // brand format below, so it may include %s for the brand label.
                String host = PreferencesHelper.preferences.getString(DefaultSharedPrefConstants.KEY_TEST_AEM_HOST_NAME);

                // With a null env the switch is skipped and host stays as read. An empty stored
                // value then yields an empty domain.
                if ((host == null || host.isEmpty()) && environmentSetting.env != null) {
                    switch (environmentSetting.env) {
                        case DEV_01:
                            host = DEV_01.domain;
                            break;
                        case DEV_02:
                            host = DEV_02.domain;
                            break;
                        case DEV_03:
                            host = DEV_03.domain;
                            break;
                        case SIT_01:
                            host = SIT_01.domain;
                            break;
                        case SIT_02:
                            host = SIT_02.domain;
                            break;
                        case SIT_03:
                            host = SIT_03.domain;
                            break;
                        case UAT_01:
                            host = UAT_01.domain;
                            break;
                        case UAT_02:
                            host = UAT_02.domain;
                            break;
                        case UAT_03:
                            host = UAT_03.domain;
                            break;
                        case PRP_01:
                            host = PRP_01.domain;
                            break;
                        case PRP_02:
                            host = PRP_02.domain;
                            break;
                        case PRP_03:
                            host = PRP_03.domain;
                            break;
                        case PRE_PROD:
                            host = PRE_PROD.domain;
                            break;
                        // Env values without a case, such as CUSTOM, get the production template.
                        default:
                            host = PRODUCTION.domain;
                    }
                }
                url = host;
            }
            // Fills the host's placeholder with the domain label, for example the PRODUCTION
            // template with brand BOM gets "brandtwo" as its middle label.
            return String.format(url, BRAND_DOMAIN_NAME_STRING.getBrandString(environmentSetting.brand));
        }
    }

    /**
     * Stylesheet URL templates holding three %s placeholders, which the caller must supply.
     */
    public enum PRODUCT_CSS_SERVICE_URL {
        SIT_02("https://www.%s.example/content/dam/%s/externalised-configs/css/%s-sme-android-mobile.css"),
        PRODUCTION("https://www.%s.example/content/dam/%s/externalised-configs/css/%s-sme-android-mobile.css");

        private final String url;

        PRODUCT_CSS_SERVICE_URL(String url) {
            this.url = url;
        }

        public static String getUrl(EnvironmentSetting.Env env) {
            // Environments are matched by their ordinal in EnvironmentSetting.Env.
            switch (env.ordinal()) {
                case 3:
                case 5:
                case 6:
                case 7:
                    return SIT_02.url;
                case 1:
                case 14:
                case 15:
                    return SIT_02.url;
                default:
                    return PRODUCTION.url;
            }

        }
    }
}
