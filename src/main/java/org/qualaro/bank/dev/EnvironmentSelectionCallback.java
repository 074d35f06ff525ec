/*
 * Applies the domain a tester types into the custom-domain dialog that
 * EnvironmentSelectionActivity opens for URI picks. The constructor records which target the
 * dialog was opened for, and onDomainEntered tests banking, then Caasper, then BioCatch, then the
 * AEM consumer type, and acts only on the first that matches. Each branch stores the domain in
 * Preferences and then updates the activity's setting, label or banking environment through its
 * static helpers. Empty input changes nothing.
 */
package org.qualaro.bank.dev;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import app.core.ActivityEnvironmentSelectionBinding;
import app.core.DialogCallback;
import app.core.Preconditions;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.StringUtils;

import org.telratro.morello.util.EnvironmentSetting;
import org.telratro.morello.util.PList;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

/**
 * Dialog callback bound to one activity instance and one target, both fixed when it is created.
 */
public final class EnvironmentSelectionCallback extends DialogCallback {
    /**
     * The three flags and consumerType are copied from showCustomDomainDialog's arguments, and
     * they alone decide which branch onDomainEntered takes.
     */
    private boolean bankingFlag;
    /**
     * The activity whose binding and settings are updated, reached through its static getters.
     */
    private EnvironmentSelectionActivity activity;
    private AEMConsumerType consumerType;
    private boolean caasperFlag;
    private boolean biocatchFlag;

    EnvironmentSelectionCallback(boolean isCustomEnvBanking, EnvironmentSelectionActivity activity, boolean isCustomEnvCaasper, boolean isCustomEnvBioCatch, AEMConsumerType consumerType) {
        super();
        this.bankingFlag = isCustomEnvBanking;
        this.activity = activity;
        this.caasperFlag = isCustomEnvCaasper;
        this.biocatchFlag = isCustomEnvBioCatch;
        this.consumerType = consumerType;
    }

    @Override
    public final void onDomainEntered(String customDomain) {
        Preconditions.checkNotNullParameter(customDomain, "");
        // Empty input is ignored, so confirming a blank field leaves every stored value as it was.
        if (customDomain != null && (!customDomain.isEmpty())) {
            // The custom banking host is stored first and the CUSTOM config is applied afterwards.
            // This branch stores the domain untrimmed, unlike the Caasper and BioCatch branches.
            if (this.bankingFlag) {
                Key key = (Key) DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST;
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                PreferencesHelper.preferences.putString(key, customDomain);
                EnvironmentSelectionActivity activity = this.activity;
                // CUSTOM's ordinal becomes the stored environment index, in the same slot where
                // list picks store their array position.
                int ordinal = EnvironmentConfig.CUSTOM.ordinal();
                String configFile = EnvironmentConfig.CUSTOM.getConfigFile();
                Preconditions.checkNotNullValue(configFile, "");
                EnvironmentSelectionActivity.applyEnvironment(activity, ordinal, configFile);
            } else if (this.caasperFlag) {
                // The trimmed domain itself is stored as the Caasper environment, under the same
                // key a list pick writes its name to, and the label shows the URL PList builds
                // from it.
                Key key = (Key) DefaultSharedPrefConstants.KEY_CAASPER_ENV;
                CharSequence sequence = customDomain;
                String trimmed = StringUtils.trim(sequence).toString();
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                PreferencesHelper.preferences.putString(key, trimmed);
                ActivityEnvironmentSelectionBinding binding = EnvironmentSelectionActivity.getBinding(this.activity);
                if (binding == null) {
                    Preconditions.throwUninitialized("");
                    binding = null;
                }
                binding.textViewPersonalisedContentHostName.setText(PList.getPersonalisedContentUrl(StringUtils.trim(sequence).toString()));
            } else if (this.biocatchFlag) {
                // The BioCatch environment name becomes "CUSTOM", and the trimmed domain goes
                // under its own host key before BioCatch restarts. The label is then read back
                // through getBioCatchEnvironment instead of being built from the typed text.
                EnvironmentSelectionActivity.saveBioCatchEnvironment("CUSTOM");
                Key key = (Key) DefaultSharedPrefConstants.KEY_BIOCATCH_SERVICES_CUSTOM_HOST;
                String trimmed = StringUtils.trim((CharSequence) customDomain).toString();
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                PreferencesHelper.preferences.putString(key, trimmed);
                EnvironmentSelectionActivity.restartBioCatch(this.activity);
                ActivityEnvironmentSelectionBinding binding = EnvironmentSelectionActivity.getBinding(this.activity);
                if (binding == null) {
                    Preconditions.throwUninitialized("");
                    binding = null;
                }
                binding.textViewBioCatchHostName.setText(EnvironmentSelectionActivity.getBioCatchEnvironment());
            } else {
                AEMConsumerType aEMConsumerType = this.consumerType;
                // With every flag false and no consumer type, nothing is stored.
                if (aEMConsumerType != null) {
                    EnvironmentSelectionActivity environmentSelectionActivity = this.activity;
                    // For each consumer the branch clears its custom host, marks its environment
                    // "CUSTOM" in Preferences and in its EnvironmentSetting, and then stores the
                    // untrimmed domain under the host key it just cleared. Any type other than
                    // PRODUCTS and BRANCH_AND_ATM takes the connect keys.
                    switch (aEMConsumerType) {
                        case PRODUCTS: {
                            Key key = (Key) DefaultSharedPrefConstants.KEY_PRODUCTS_SERVICES_CUSTOM_HOST;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            // This remove repeats the list-pick steps; the put at the end of the
                            // case leaves the new domain as the stored host.
                            PreferencesHelper.preferences.remove(key);
                            Key envKey = (Key) DefaultSharedPrefConstants.KEY_PRODUCT_ENV;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            PreferencesHelper.preferences.putString(envKey, "CUSTOM");
                            EnvironmentSetting productsSetting = EnvironmentSelectionActivity.getProductsSetting(environmentSelectionActivity);
                            if (productsSetting == null) {
                                Preconditions.throwUninitialized("");
                                productsSetting = null;
                            }
                            productsSetting.setEnvironment("CUSTOM");
                            Key hostKey = (Key) DefaultSharedPrefConstants.KEY_PRODUCTS_SERVICES_CUSTOM_HOST;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            // After this case the products host key holds the typed domain and the
                            // products environment is "CUSTOM".
                            PreferencesHelper.preferences.putString(hostKey, customDomain);
                            break;
                        }
                        case BRANCH_AND_ATM: {
                            Key key = (Key) DefaultSharedPrefConstants.KEY_BRANCH_AND_ATM_SERVICES_CUSTOM_HOST;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            PreferencesHelper.preferences.remove(key);
                            Key envKey = (Key) DefaultSharedPrefConstants.KEY_BRANCH_AND_ATM_ENV;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            PreferencesHelper.preferences.putString(envKey, "CUSTOM");
                            EnvironmentSetting branchAndAtmSetting = EnvironmentSelectionActivity.getBranchAndAtmSetting(environmentSelectionActivity);
                            if (branchAndAtmSetting == null) {
                                Preconditions.throwUninitialized("");
                                branchAndAtmSetting = null;
                            }
                            branchAndAtmSetting.setEnvironment("CUSTOM");
                            Key hostKey = (Key) DefaultSharedPrefConstants.KEY_BRANCH_AND_ATM_SERVICES_CUSTOM_HOST;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            PreferencesHelper.preferences.putString(hostKey, customDomain);
                            break;
                        }
                        default: {
                            Key key = (Key) DefaultSharedPrefConstants.KEY_CONNECT_SERVICES_CUSTOM_HOST;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            PreferencesHelper.preferences.remove(key);
                            Key envKey = (Key) DefaultSharedPrefConstants.KEY_CONNECT_ENV;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            PreferencesHelper.preferences.putString(envKey, "CUSTOM");
                            EnvironmentSetting connectSetting = EnvironmentSelectionActivity.getConnectSetting(environmentSelectionActivity);
                            if (connectSetting == null) {
                                Preconditions.throwUninitialized("");
                                connectSetting = null;
                            }
                            connectSetting.setEnvironment("CUSTOM");
                            Key hostKey = (Key) DefaultSharedPrefConstants.KEY_CONNECT_SERVICES_CUSTOM_HOST;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            PreferencesHelper.preferences.putString(hostKey, customDomain);
                            break;
                        }
                    }
                    // The label is refreshed only after the setting has been switched to "CUSTOM".
                    // For products this also deletes products.cache.
                    EnvironmentSelectionActivity.updateEnvironmentLabel(environmentSelectionActivity, aEMConsumerType);
                }
            }
        }
    }
}
