package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import org.telratro.morello.util.EnvironmentSetting;
import org.telratro.morello.util.PList;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

public final class UrlConfig {
    /**
     * resolveUrl is static, so it is reached through the class and does not need this instance.
     */
    public static final UrlResolver resolver = new UrlResolver((byte) 0);

    /**
     * Shared and changed on each resolveUrl call, so readers of getEnvironment see the settings
     * from the latest resolution.
     */
    private static EnvironmentSetting environment = new EnvironmentSetting((byte) 0);

    public static final EnvironmentSetting getEnvironment() {
        return environment;
    }

    public final static class UrlResolver {
        private UrlResolver() {
        }

        public static String resolveUrl(String urlRef) {
            String destinationUrl = "";

            Preconditions.checkParameterNotNull(urlRef, "");
            String value = "https://";
            StringBuilder urlBuilder = new StringBuilder(value);

            Preconditions.checkParameterNotNull(urlRef, "");

            Key<String> key = DefaultSharedPrefConstants.KEY_PRODUCT_ENV;

            if (PreferencesHelper.store == null) {
                PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }

            value = PreferencesHelper.store.getString(key);
            // The environment must be updated here, before the domain lookups below read it
            // through getEnvironment.
            getEnvironment().setEnvironment(value);
            getEnvironment().setBuildVariant(BuildInfo.buildVariant);

            // Matching hashCode first and then equals keeps the switch correct when another string
            // shares a hash; such a string leaves destinationUrl empty.
            switch (urlRef.hashCode()) {
                case -1469966774:
                    if (urlRef.equals("fx.calculator.link")) {
                        // Only this domain is looked up per environment; the others ignore it,
                        // except terms and conditions, which reads the brand.
                        destinationUrl = PList.PRODUCT_SERVICE_URL.getDomain(getEnvironment());
                        Preconditions.checkValueNotNull(destinationUrl, "");
                    }

                    break;
                case -613875518:
                    if (urlRef.equals("kBecomeACustomerURL")) {
                        destinationUrl = PList.BECOME_A_CUSTOMER_DOMAIN.getDomain();
                        Preconditions.checkValueNotNull(destinationUrl, "");
                    }

                    break;
                case -508914948:
                    if (urlRef.equals("kTermsAndConditionsURL")) {
                        // The terms domain is a format string, with the brand's domain name filled
                        // into its placeholder.
                        destinationUrl =  String.format(PList.TERMS_AND_CONDITIONS_DOMAIN.getDomain(),
                                PList.BRAND_DOMAIN_NAME_STRING
                                        .getBrandString(getEnvironment().brand));
                        Preconditions.checkValueNotNull(destinationUrl, "");
                    }

                    break;
                case -165665343:
                    if (urlRef.equals("kGiveFeedback")) {
                        destinationUrl = PList.GIVE_FEED_BACK_DOMAIN.getDomain();
                        Preconditions.checkValueNotNull(destinationUrl, "");
                    }

                    break;
                case 397987078:
                    if (urlRef.equals("kMSiteURL")) {
                        destinationUrl = PList.MSITE_DOMAIN.getDomain();
                        Preconditions.checkValueNotNull(destinationUrl, "");
                    }
            }

            String baseUrl =  urlBuilder.append(destinationUrl).toString();

            if (ConfigHolder.instance == null) {
                ConfigHolder.instance = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
            }

            String urlSuffix = ConfigHolder.instance.getString(urlRef);

            boolean existsUrlSuffix = urlSuffix != null &&
                    ((CharSequence)urlSuffix).length() != 0;


            StringBuilder urlStringBuilder = new StringBuilder(baseUrl);

            if (existsUrlSuffix) {
                urlStringBuilder.append(urlSuffix);
            }

            baseUrl = urlStringBuilder.toString();

            return baseUrl;
        }

        public UrlResolver(byte marker) {
            this();
        }
    }
}
