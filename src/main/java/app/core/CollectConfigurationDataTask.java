/*
 * Logs the SDK's boolean, integer and dimension configuration values at most once every 30 days.
 * execute reads the last publish time from app-level preferences. If there is none, or it is 30
 * days or more old, a new thread builds and logs the string, stores the new time and reports
 * success. Otherwise success is reported at once. The callback may therefore run on that
 * background thread after execute has returned.
 */
package app.core;

import com.evdedex.infra.configuration.ConfigurableResource;
import com.evdedex.infra.log.FlowTags;

import java.util.HashMap;
import java.util.Map;

public final class CollectConfigurationDataTask extends SdkTask {

    @Override
    public void execute() {
        long currentTimeInMillis = System.currentTimeMillis();
        Preferences2.init();
        // The default of -1 means nothing was ever published, which forces the collect branch.
        // Example: if the last publish was at 1,000 and now is 2,592,001,000, the difference is
        // exactly 2,592,000,000, so the collect branch runs.
        long mLastDatePublish = Preferences2.getLong("configuration_data_publish_date_preference_key", "appLevelPreferences", -1);

        Logger4.debug(getTaskName(), "Android configuration currentTimeInMillis: " + currentTimeInMillis, null);
        Logger4.debug(getTaskName(), "Android configuration mLastDatePublish: " + mLastDatePublish, null);

        // 2592000000 ms = 30 days
        if (mLastDatePublish == -1 || currentTimeInMillis - mLastDatePublish >= 2592000000L) {
            ConnectionTimings.collectStart = System.currentTimeMillis();

            // The values are read and logged off the calling thread, so execute returns before the
            // callback is called.
            new Thread(() -> {
                HashMap<Integer, String> booleanConfigIds = ConfigurationResources.getConfigIds(SdkResources.Booleans.class);
                ConfigurationResources.getConfigIds(SdkResources.Strings.class);
                HashMap<Integer, String> integerConfigIds = ConfigurationResources.getConfigIds(SdkResources.Integers.class);
                HashMap<Integer, String> dimensionConfigIds = ConfigurationResources.getConfigIds(SdkResources.Dimensions.class);

                // collect the boolean, integer and dimension values into one string
                StringBuilder configurationsJSONDataStringBuilder = new StringBuilder();
                configurationsJSONDataStringBuilder.append("SDKConfiguration: ");
                // Each section adds one line per configuration id, and sections follow in the
                // order boolean, integer, dimension.
                configurationsJSONDataStringBuilder.append(buildConfigurationString(booleanConfigIds, ConfigurableResource.ResourceType.Boolean));
                configurationsJSONDataStringBuilder.append(buildConfigurationString(integerConfigIds, ConfigurableResource.ResourceType.Integer));
                configurationsJSONDataStringBuilder.append(buildConfigurationString(dimensionConfigIds, ConfigurableResource.ResourceType.Dimension));


                String configurationsJSONDataString = configurationsJSONDataStringBuilder.toString();
                Logger4.debug(getTaskName(), "Android configuration is: " + configurationsJSONDataString, null);
                ConnectionTimings.collectEnd = System.currentTimeMillis();
                Logger4.info("AmsConnectionAnalytics", FlowTags.LOGIN, "CollectSDKConfigurationDataTask: task time = " +
                        (ConnectionTimings.collectEnd - ConnectionTimings.collectStart) + " millis");

                Preferences2.init();
                // The new date is stored only after logging, so an exception earlier in the thread
                // leaves the old date and a later run collects again.
                Preferences2.putLong("configuration_data_publish_date_preference_key", "appLevelPreferences", System.currentTimeMillis());
                Logger4.debug(getTaskName(), "Android configuration setLongValue: " + System.currentTimeMillis(), null);

                callback.onTaskSuccess();
            }).start();

        } else {
            Logger4.debug(getTaskName(), "Android configuration should not execute", null);
            callback.onTaskSuccess();
        }
    }

    /**
     * Builds one line per entry in the form " configurationId= name value= v", reading each value
     * by resource type. Dimensions are read with a second argument of 1. Lines follow HashMap
     * iteration order, not id order, and an empty map gives an empty builder.
     */
    private static StringBuilder buildConfigurationString(HashMap<Integer, String> configMap,
                                                          ConfigurableResource.ResourceType type) {
        StringBuilder str = new StringBuilder();
        String value;
        for (Map.Entry<Integer, String> item : configMap.entrySet()) {
            final String configurationName = item.getValue();
            switch (type) {
                case Boolean:
                    value = String.valueOf(ConfigurationResources.getBoolean(item.getKey()));
                    break;
                case Integer:
                    value = String.valueOf(ConfigurationResources.getInteger(item.getKey()));
                    break;
                case Dimension:
                    value = String.valueOf(ConfigurationResources.getDimensionValue(item.getKey(), 1));
                    break;
                default:
                    // Any resource type without a branch prints a placeholder instead of a value.
                    value = "unknown value";
                    break;
            }

            str.append(" configurationId= ").append(configurationName).append(" value= ").append(value).append("\n");
        }
        return str;
    }

    @Override
    public String getTaskName() {
        return CollectConfigurationDataTask.class.getSimpleName();
    }
}
