/*
 * Runs a developer test-settings screen that points the app at other back-end environments for
 * banking, the AEM content consumers, personalised content (Caasper) and BioCatch. Each setup
 * button opens a bottom sheet of items built from a string-array resource, and every item reports
 * the tester's choice to the one EnvironmentListener held in listener. A choice from the list is
 * written to Preferences, pushed into the matching EnvironmentSetting where one exists, and shown
 * in a host-name label through the view binding. A choice that comes from a URI opens a
 * NativeDialog instead, and its EnvironmentSelectionCallback stores the domain the tester types.
 * The binding and the three setting fields are shared by all these paths, and each path calls
 * Preconditions.throwUninitialized when it finds one of them null.
 */
package org.qualaro.bank.dev;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.ActivityEnvironmentSelectionBinding;
import app.core.AemEnvironmentItem;
import app.core.AppActionPlugin;
import app.core.AppActionRegistry;
import app.core.BankingScreen;
import app.core.BaseActivity;
import app.core.BaseWebViewClient;
import app.core.BioCatchEnvItem;
import app.core.BottomSheetFactory;
import app.core.CaasperEnvItem;
import app.core.ClipboardUtils;
import app.core.ConfigHolder;
import app.core.ConfigSource;
import app.core.EnvironmentItem;
import app.core.EnvironmentListener;
import app.core.EnvironmentLoader;
import app.core.InputDialogListener;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.NativeDialog;
import app.core.Preconditions;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.SessionCleaner;
import app.core.SecurityNumberManager;
import app.core.StringUtils;

import org.telratro.morello.util.BioCatchEnvironmentSetting;
import org.telratro.morello.util.EnvironmentSetting;
import org.telratro.morello.util.PList;
import org.banksa.bank.R;
import org.qualaro.bank.biocatch.BioCatch;
import org.qualaro.bank.biocatch.BioCatchStateChangeEvent;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.config.Flavor;
import org.qualaro.bank.logon.constant.ChangeLogonOption;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.stggroup.reporter.SimplifiedLogoffReason;

/**
 * Also serves as the click listener for every setup button and the FCM token view, and all of them
 * are dispatched by view id in onClick.
 */
public final class EnvironmentSelectionActivity extends BaseActivity
    implements View.OnClickListener, BankingScreen {

    static {
        new Companion((byte) 0);
    }

    /**
     * Builds the single listener shared by every bottom-sheet item. The local activity holds this
     * instance so the anonymous class can pass it to the static helpers.
     */
    public EnvironmentSelectionActivity() {
        EnvironmentSelectionActivity activity = this;
        listener = new EnvironmentListener() {
            @Override
            public final void onBankingEnvironmentSelected(int environment, String envString, boolean fromURI) {
                Preconditions.checkNotNullParameter(envString, "");
                Key key = (Key) DefaultSharedPrefConstants.KEY_BANKING_SERVICES_CUSTOM_HOST;
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                // Any saved custom banking host is removed first, on both the list path and the
                // URI path, so a newly picked environment never keeps a domain typed earlier.
                PreferencesHelper.preferences.remove(key);
                if (fromURI) {
                    showCustomDomainDialog(true, false, false, null);
                } else {
                    applyEnvironment(activity, environment, envString);
                }
            }

            @Override
            public final void onAemEnvironmentSelected(String envString, boolean fromURI, AEMConsumerType consumerType) {
                Preconditions.checkNotNullParameter(envString, "");
                Preconditions.checkNotNullParameter(consumerType, "");
                // Each case repeats the same three steps with its own keys and setting object. The
                // default case stores nothing but still reaches the label or dialog step below.
                switch (consumerType) {
                    case PRODUCTS:
                        if (!fromURI) {
                            Key key = (Key) DefaultSharedPrefConstants.KEY_PRODUCTS_SERVICES_CUSTOM_HOST;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            PreferencesHelper.preferences.remove(key);
                            Key envKey = (Key) DefaultSharedPrefConstants.KEY_PRODUCT_ENV;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            // The name is kept in Preferences and also set on the live setting
                            // object, so the label refreshed below reads the same value.
                            PreferencesHelper.preferences.putString(envKey, envString);
                            EnvironmentSetting productsSetting = getProductsSetting(activity);
                            if (productsSetting == null) {
                                Preconditions.throwUninitialized("");
                                productsSetting = null;
                            }
                            productsSetting.setEnvironment(envString);
                        }
                        break;
                    case CONNECT:
                        if (!fromURI) {
                            Key key = (Key) DefaultSharedPrefConstants.KEY_CONNECT_SERVICES_CUSTOM_HOST;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            PreferencesHelper.preferences.remove(key);
                            Key envKey = (Key) DefaultSharedPrefConstants.KEY_CONNECT_ENV;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            PreferencesHelper.preferences.putString(envKey, envString);
                            EnvironmentSetting connectSetting = getConnectSetting(activity);
                            if (connectSetting == null) {
                                Preconditions.throwUninitialized("");
                                connectSetting = null;
                            }
                            connectSetting.setEnvironment(envString);
                        }
                        break;
                    case BRANCH_AND_ATM:
                        if (!fromURI) {
                            Key key = (Key) DefaultSharedPrefConstants.KEY_BRANCH_AND_ATM_SERVICES_CUSTOM_HOST;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            PreferencesHelper.preferences.remove(key);
                            Key envKey = (Key) DefaultSharedPrefConstants.KEY_BRANCH_AND_ATM_ENV;
                            if (PreferencesHelper.preferences == null) {
                                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                            }
                            PreferencesHelper.preferences.putString(envKey, envString);
                            EnvironmentSetting branchAndAtmSetting = getBranchAndAtmSetting(activity);
                            if (branchAndAtmSetting == null) {
                                Preconditions.throwUninitialized("");
                                branchAndAtmSetting = null;
                            }
                            branchAndAtmSetting.setEnvironment(envString);
                        }
                        break;
                    default:
                        break;
                }
                // The label is refreshed only after setEnvironment, because updateEnvironmentLabel
                // reads the URL back from the same setting object.
                if (!fromURI) {
                    updateEnvironmentLabel(activity, consumerType);
                } else {
                    reloadConsumer(activity, consumerType);
                }
            }

            @Override
            public final void onCaasperEnvironmentSelected(String envString, boolean fromURI) {
                Preconditions.checkNotNullParameter(envString, "");
                // A URI pick opens the dialog with only the Caasper flag set and returns, so
                // nothing is stored until the tester enters a domain.
                if (fromURI) {
                    showCustomDomainDialog(false, true, false, null);
                    return;
                }
                Key key = (Key) DefaultSharedPrefConstants.KEY_CAASPER_ENV;
                if (PreferencesHelper.preferences == null) {
                    PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
                }
                PreferencesHelper.preferences.putString(key, envString);
                ActivityEnvironmentSelectionBinding binding = getBinding(activity);
                if (binding == null) {
                    Preconditions.throwUninitialized("");
                    binding = null;
                }
                // The label shows the URL that PList builds from the chosen name, not the raw
                // name.
                binding.textViewPersonalisedContentHostName.setText(PList.getPersonalisedContentUrl(envString));
            }

            @Override
            public final void onBioCatchEnvironmentSelected(String envString, boolean fromURI) {
                Preconditions.checkNotNullParameter(envString, "");
                if (fromURI) {
                    showCustomDomainDialog(false, false, true, null);
                    return;
                }

                // The name is saved before restartBioCatch runs, and the label is set only after
                // the restart.
                saveBioCatchEnvironment(envString);
                restartBioCatch(activity);
                ActivityEnvironmentSelectionBinding binding = getBinding(activity);
                if (binding == null) {
                    Preconditions.throwUninitialized("");
                    binding = null;
                }
                binding.textViewBioCatchHostName.setText(PList.getBioCatchUrl(envString));
            }
        };
    }

    /**
     * View binding for the screen; every label update and the FCM copy read their views from it.
     */
    private ActivityEnvironmentSelectionBinding binding;
    /**
     * Live environment holders for the connect, products and branch-and-ATM consumers. The
     * listener and EnvironmentSelectionCallback change them through the static getters, and
     * updateEnvironmentLabel reads their URLs back.
     */
    public EnvironmentSetting connectSetting;
    public EnvironmentSetting productsSetting;
    public EnvironmentSetting branchAndAtmSetting;
    /**
     * One listener is passed to every environment item, so all bottom sheets report to the same
     * four handlers.
     */
    private final EnvironmentListener listener;

    @Override
    public final void setupToolbar(boolean isTransparent) {
        super.setupToolbar(true);
        setTitle((int) R.string.test_settings);
    }

    // The screen closes itself as soon as it is created.
    @Override
    public final void onCreateActivity(Bundle savedInstanceState) {
        finish();
    }

    public static final void updateEnvironmentLabel(EnvironmentSelectionActivity activity, AEMConsumerType consumerType) {
        switch (consumerType) {
            case PRODUCTS: {
                ActivityEnvironmentSelectionBinding binding = activity.binding;
                if (binding == null) {
                    Preconditions.throwUninitialized("");
                    binding = null;
                }
                TextView textView = binding.textViewProductsHostName;
                EnvironmentSetting productsSetting = activity.productsSetting;
                if (productsSetting == null) {
                    Preconditions.throwUninitialized("");
                    productsSetting = null;
                }
                textView.setText("https://" + PList.getSerialiserUrl(productsSetting));
                // deleteFile returns false when the file cannot be removed, for example when it
                // was never written, and that is only logged as a warning. The label has already
                // been updated by then.
                if (!activity.deleteFile("products.cache")) {
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }
                    LoggerHolder.logger.warn("EnvironmentSelectionActivity", "Failed to delete file");
                }
                break;
            }
            case CONNECT: {
                ActivityEnvironmentSelectionBinding binding = activity.binding;
                if (binding == null) {
                    Preconditions.throwUninitialized("");
                    binding = null;
                }
                TextView textView2 = binding.textViewConnectHostName;
                EnvironmentSetting connectSetting2 = activity.connectSetting;
                if (connectSetting2 == null) {
                    Preconditions.throwUninitialized("");
                    connectSetting2 = null;
                }
                textView2.setText(PList.getConnectSerialiserUrl(connectSetting2));
                return;
            }
            case BRANCH_AND_ATM: {
                ActivityEnvironmentSelectionBinding binding = activity.binding;
                if (binding == null) {
                    Preconditions.throwUninitialized("");
                    binding = null;
                }
                TextView textView3 = binding.textViewBranchAndAtmHostName;
                EnvironmentSetting branchAndAtmSetting2 = activity.branchAndAtmSetting;
                if (branchAndAtmSetting2 == null) {
                    Preconditions.throwUninitialized("");
                    branchAndAtmSetting2 = null;
                }
                textView3.setText(PList.getLocateUsUrl(branchAndAtmSetting2));
                return;
            }
            default:
                break;
        }
    }

    /**
     * Switches the banking environment in a fixed order: load the config named by envString, store
     * the environment index, refresh ConfigSource, re-initialise app actions with the brand
     * domain, log off with CLEAR, clear the session, and finally show the new host URL. The
     * listener calls it with a list position and name; the dialog callback calls it with
     * EnvironmentConfig.CUSTOM's ordinal and config file.
     */
    public static final void applyEnvironment(EnvironmentSelectionActivity activity, int environment, String envString) {
        EnvironmentLoader.Companion loaderCompanion = EnvironmentLoader.Companion;
        EnvironmentLoader.loadConfig(envString);
        Key key = (Key) DefaultSharedPrefConstants.KEY_ENVIRONMENT;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        // For a list pick, environment is the item's position in environment_array, so choosing
        // the third entry stores 2.
        PreferencesHelper.preferences.putInt(key, environment);
        if (ConfigHolder.config == null) {
            ConfigHolder.config = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
        }
        ConfigHolder.config.refresh();
        Application application = activity.getApplication();
        // App actions are registered again against the brand domain read from resources, after the
        // new config has been refreshed.
        AppActionRegistry.initialise(application, application.getString(R.string.BRAND_DOMAIN));
        SecurityNumberManager.Companion sessionCompanion = SecurityNumberManager.Companion;
        // The logoff passes ChangeLogonOption.CLEAR together with the environment-change logoff
        // reason, and SessionCleaner.clear runs right after it.
        SecurityNumberManager.Companion.logoff(ChangeLogonOption.CLEAR, SimplifiedLogoffReason.CHANGE_ENVIRIONMENT);
        SessionCleaner.clear();
        ActivityEnvironmentSelectionBinding binding = activity.binding;
        if (binding == null) {
            Preconditions.throwUninitialized("");
            binding = null;
        }
        // The host URL is read from EnvironmentConfig only after all of the steps above have run.
        binding.textViewBankingHostName.setText(EnvironmentConfig.getHostURL());
    }

    @Override
    public final void onClick(View v) {
        Preconditions.checkNotNullParameter(v, "");
        if (v.getId() == R.id.banking_env_setup) {
            FragmentManager dialogHost = getLifecycleHolder();
            List items = new ArrayList<>();
            String[] stringArray = getResources().getStringArray(R.array.environment_array);
            Preconditions.checkNotNullValue(stringArray, "");
            // Each item carries its position in the array as its index; for example, the entry at
            // position 0 becomes item 0, and the banking handler later stores that index as the
            // environment.
            List environments = Arrays.asList(Arrays.copyOf(stringArray, stringArray.length));
            int size = environments.size();
            for (int i = 0; i < size; i++) {
                String envString = (String) environments.get(i);
                items.add(new EnvironmentItem(envString, i, this.listener));
            }
            BottomSheetFactory.show(dialogHost, R.string.select_test_banking_environment, items);
        } else if (v.getId() == R.id.products_env_setup) {
            BottomSheetFactory.show(getLifecycleHolder(), R.string.select_test_products_environment, this.buildConnectItems(AEMConsumerType.PRODUCTS));
        } else if (v.getId() == R.id.connect_env_setup) {
            BottomSheetFactory.show(getLifecycleHolder(), R.string.select_test_connect_environment, this.buildConnectItems(AEMConsumerType.CONNECT));
        } else if (v.getId() == R.id.caasper_env_setup) {
            FragmentManager dialogHost = getLifecycleHolder();
            List items = new ArrayList<>();
            String[] stringArray = getResources().getStringArray(R.array.caasper_environments_array);
            Preconditions.checkNotNullValue(stringArray, "");
            List environments = Arrays.asList(Arrays.copyOf(stringArray, stringArray.length));
            int size = environments.size();
            for (int i = 0; i < size; i++) {
                String envString = (String) environments.get(i);
                // Caasper items get the same shared listener, and a pick from them arrives at
                // onCaasperEnvironmentSelected.
                items.add(new CaasperEnvItem(envString, i, this.listener));
            }
            BottomSheetFactory.show(dialogHost, R.string.select_test_caasper_environment, items);
        } else if (v.getId() == R.id.biocatch_env_setup) {
            FragmentManager dialogHost = getLifecycleHolder();
            List items = new ArrayList<>();
            String[] stringArray = getResources().getStringArray(R.array.biocatch_environments_array);
            Preconditions.checkNotNullValue(stringArray, "");
            List environments = Arrays.asList(Arrays.copyOf(stringArray, stringArray.length));
            int size = environments.size();
            for (int i = 0; i < size; i++) {
                String envString = (String) environments.get(i);
                items.add(new BioCatchEnvItem(envString, i, this.listener));
            }
            BottomSheetFactory.show(dialogHost, R.string.select_test_biocatch_environment, items);
        } else if (v.getId() == R.id.branch_and_atm_env_setup) {
            BottomSheetFactory.show(getLifecycleHolder(), R.string.select_test_branch_and_atm_environment, this.buildConnectItems(AEMConsumerType.BRANCH_AND_ATM));
        } else if (v.getId() == R.id.fcm_app_token_value) {
            ActivityEnvironmentSelectionBinding binding = this.binding;
            if (binding == null) {
                Preconditions.throwUninitialized("");
                binding = null;
            }
            // The copied text is whatever the token label currently shows, under the clip label
            // "FCM Token".
            ClipboardUtils.copyToClipboard(this, "FCM Token", binding.textViewFcmToken.getText().toString());
        }
    }

    /**
     * Static accessors that let the anonymous listener and EnvironmentSelectionCallback read the
     * private and public fields. Each returns null while its field is unset, and every caller
     * checks for that.
     */
    public static final EnvironmentSetting getProductsSetting(EnvironmentSelectionActivity environmentSelectionActivity) {
        return environmentSelectionActivity.productsSetting;
    }

    public static final EnvironmentSetting getConnectSetting(EnvironmentSelectionActivity environmentSelectionActivity) {
        return environmentSelectionActivity.connectSetting;
    }

    public static final EnvironmentSetting getBranchAndAtmSetting(EnvironmentSelectionActivity environmentSelectionActivity) {
        return environmentSelectionActivity.branchAndAtmSetting;
    }

    public static final ActivityEnvironmentSelectionBinding getBinding(EnvironmentSelectionActivity environmentSelectionActivity) {
        return environmentSelectionActivity.binding;
    }

    /**
     * Opens the custom-domain dialog with all three flags false, so the callback goes past the
     * banking, Caasper and BioCatch branches to its consumer-type branch.
     */
    public static final void reloadConsumer(EnvironmentSelectionActivity environmentSelectionActivity, AEMConsumerType consumerType) {
        environmentSelectionActivity.showCustomDomainDialog(false, false, false, consumerType);
    }

    /**
     * Stores the BioCatch environment name. A list pick passes the chosen name, and the dialog
     * callback passes "CUSTOM" before it saves the typed host.
     */
    public static final void saveBioCatchEnvironment(String envConst) {
        Key key = (Key) DefaultSharedPrefConstants.KEY_BIOCATCH_ENV;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        PreferencesHelper.preferences.putString(key, envConst);
    }

    /**
     * Builds the BioCatch label text from the name BioCatchEnvironmentSetting reports, passed
     * through PList. The callback uses it after saving a custom domain.
     */
    public static final String getBioCatchEnvironment() {
        BioCatchEnvironmentSetting companion = BioCatchEnvironmentSetting.Companion;
        return PList.getBioCatchUrl(BioCatchEnvironmentSetting.getEnvironment());
    }

    /**
     * BioCatch is sent STOP before it is initialised again. The application context is checked for
     * null and then cast to Application for initialise.
     */
    public static final void restartBioCatch(EnvironmentSelectionActivity environmentSelectionActivity) {
        BioCatch.changeState(BioCatchStateChangeEvent.STOP);
        Context applicationContext = environmentSelectionActivity.getApplicationContext();
        Preconditions.checkNotNull(applicationContext, "");
        BioCatch.initialise((Application) applicationContext);
    }

    /**
     * Every caller passes at most one true flag. The callback tests banking, then Caasper, then
     * BioCatch, then consumerType, and the hint below follows the same order. The dialog is built
     * and shown before its hint is set.
     */
    private final void showCustomDomainDialog(final boolean isCustomEnvBanking, final boolean isCustomEnvCaasper, final boolean isCustomEnvBioCatch, final AEMConsumerType consumerType) {
        Context context = this;
        InputDialogListener callback = new EnvironmentSelectionCallback(isCustomEnvBanking, this, isCustomEnvCaasper, isCustomEnvBioCatch, consumerType);
        NativeDialog dialog = new NativeDialog(context, callback);
        dialog.setTitle((int) R.string.enter_custom_domain).setPositiveButton((int) R.string.btn_ok).build().show();
        String hint;
        if (isCustomEnvBanking) {
            if (ConfigHolder.config == null) {
                ConfigHolder.config = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
            }
            // For banking, the hint is the current kCompassServiceDomain value from ConfigSource,
            // so the field shows the domain already in use.
            hint = ConfigHolder.config.getString("kCompassServiceDomain");
        } else if (isCustomEnvCaasper) {
            hint = getString(R.string.enter_custom_caasper_domain_hint);
        } else if (isCustomEnvBioCatch) {
            Flavor.Companion flavorCompanion = Flavor.Companion;
            // The BioCatch hint is formatted with the brand name that Flavor returns for "BSA".
            hint = getString(R.string.enter_custom_biocatch_domain_hint, Flavor.Companion.getBrandName("BSA"));
        } else {
            // Used for the AEM consumers, which reach this method through reloadConsumer with
            // every flag false.
            hint = getString(R.string.enter_custom_domain_hint);
        }
        dialog.editableMessage.setHint(hint);
    }

    /**
     * Showing the field: if no capabilities have been saved yet, it is filled with a default list
     * built from the registered app-action plugins, and then the field's trimmed text is saved at
     * once, so a value is stored before any edit. Hiding the field removes the saved value, so the
     * next show rebuilds the default list.
     */
    public static void setCapabilitiesVisible(EnvironmentSelectionActivity activity, boolean visible) {
        Preconditions.checkNotNullParameter(activity, "");
        if (visible) {
            ActivityEnvironmentSelectionBinding binding2 = activity.binding;
            if (binding2 == null) {
                Preconditions.throwUninitialized("");
                binding2 = null;
            }
            binding2.editTextAppCapabilities.setVisibility(View.VISIBLE);
            Key key = (Key) DefaultSharedPrefConstants.KEY_CUSTOM_APP_CAPABILITIES;
            if (PreferencesHelper.preferences == null) {
                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            // Only a missing key triggers the default list. A saved value, even an empty one,
            // leaves the field's text as it is.
            if (!PreferencesHelper.preferences.contains(key)) {
                ActivityEnvironmentSelectionBinding binding3 = activity.binding;
                boolean hasEntries = false;
                if (binding3 == null) {
                    Preconditions.throwUninitialized("");
                    binding3 = null;
                }
                TextView textView = binding3.editTextAppCapabilities;
                StringBuilder sb = new StringBuilder("");
                // Only BaseWebViewClient plugins that have a cookie app action add an entry,
                // written as capability/version and joined by "_". For example, plugins A at 1 and
                // B at 2 give "A/1_B/2". Plugins without the cookie action are logged and skipped,
                // and other plugin types are skipped without a log.
                for (AppActionPlugin plugin : AppActionRegistry.getPlugins()) {
                    if (plugin instanceof BaseWebViewClient) {
                        if (((BaseWebViewClient) plugin).hasCookieAppAction()) {
                            // hasEntries keeps the separator off the first entry, so the list
                            // never starts with "_".
                            if (hasEntries) {
                                sb.append("_");
                            }
                            sb.append(((BaseWebViewClient) plugin).getCapability());
                            sb.append("/");
                            sb.append(((BaseWebViewClient) plugin).getCapabilityVersion());
                            hasEntries = true;
                        } else {
                            String tag = AppActionRegistry.TAG;
                            String message = String.format("App Action Plugin [%s] does not have cookie appAction", plugin.getClass());
                            if (LoggerHolder.logger == null) {
                                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                            }
                            LoggerHolder.logger.warn(tag, message);
                        }
                    }
                }
                textView.setText(sb.toString());
            }
            Key capabilitiesKey = (Key) DefaultSharedPrefConstants.KEY_CUSTOM_APP_CAPABILITIES;
            ActivityEnvironmentSelectionBinding binding4 = activity.binding;
            if (binding4 == null) {
                Preconditions.throwUninitialized("");
                binding4 = null;
            }
            // The text is read back from the field, so it is either the default list just set or
            // the text already there, trimmed the same way the text watcher trims it.
            Editable text = binding4.editTextAppCapabilities.getText();
            Preconditions.checkNotNullValue(text, "");
            String capabilities = StringUtils.trim((CharSequence) text).toString();
            if (PreferencesHelper.preferences == null) {
                PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
            }
            PreferencesHelper.preferences.putString(capabilitiesKey, capabilities);
            return;
        }
        ActivityEnvironmentSelectionBinding binding5 = activity.binding;
        if (binding5 == null) {
            Preconditions.throwUninitialized("");
            binding5 = null;
        }
        binding5.editTextAppCapabilities.setVisibility(View.GONE);
        Key key = (Key) DefaultSharedPrefConstants.KEY_CUSTOM_APP_CAPABILITIES;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        // Removing the key, rather than storing an empty string, is what lets the contains check
        // above rebuild the default list next time.
        PreferencesHelper.preferences.remove(key);
    }

    /**
     * All three AEM consumers use connect_environments_array. Only the consumer type set on each
     * item differs, and that is how the listener knows which keys and setting to change.
     */
    private final List<BaseAdapterItem> buildConnectItems(AEMConsumerType consumerType) {
        List<BaseAdapterItem> items = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.connect_environments_array);
        Preconditions.checkNotNullValue(stringArray, "");
        List environments = Arrays.asList(Arrays.copyOf(stringArray, stringArray.length));
        int size = environments.size();
        for (int i = 0; i < size; i++) {
            String envString = (String) environments.get(i);
            items.add(new AemEnvironmentItem(envString, i, consumerType, this.listener));
        }
        return items;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
