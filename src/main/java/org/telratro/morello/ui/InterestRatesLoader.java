/*
 * Runs on a worker thread that the product screen starts. It points the shared settings at the
 * environment string it was given and stamps the app id. Only when that environment is stub does
 * it build the interest-rate data, reading two bundled asset files. It writes to the process-wide
 * SettingsHolder instance and creates that instance on first use, so later readers of the holder
 * see the result. If an asset cannot be read, a warning is logged and the builder is left as it
 * was.
 */
package org.telratro.morello.ui;

import android.content.res.AssetManager;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.IOException;
import java.io.InputStream;

import app.core.BuildInfo;
import app.core.InterestRatesBuilder;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.SettingsHolder;

import org.telratro.morello.util.EnvironmentSetting;

public final class InterestRatesLoader implements Runnable {
    private String environment;
    private ProductDescriptionActivity activity;
    InterestRatesLoader(String environment, ProductDescriptionActivity activity) {
        this.environment = environment;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (SettingsHolder.instance == null) {
            SettingsHolder.instance = new SettingsHolder();
        }
        // The environment must be set before the stub check below, because that check reads the
        // value this call produces.
        SettingsHolder.instance.environment.setEnvironment(this.environment);
        SettingsHolder.instance.environment.setAppId(BuildInfo.appId);
        if (SettingsHolder.instance == null) {
            SettingsHolder.instance = new SettingsHolder();
        }
        // For any other environment the method ends here and reads no assets.
        if (SettingsHolder.instance.environment.env == EnvironmentSetting.Env.STUB) {
            AssetManager assetManager = activity.getAssets();
            // Both asset streams are closed once the builder has read them
            try (InputStream sources = assetManager.open("InterestRates.txt");
                 InputStream rates = assetManager.open("ComparisonRate.txt")) {
                if (SettingsHolder.instance == null) {
                    SettingsHolder.instance = new SettingsHolder();
                }
                SettingsHolder.instance.builder = new InterestRatesBuilder(sources, rates);
            } catch (IOException e) {
                String t = ProductDescriptionActivity.getLogTag();
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                // The warning is logged under the product screen's tag, so it sits with that
                // screen's other messages.
                LoggerHolder.logger.warn(t, "Exception while reading Interest Rates from assets. ", e);
            }
        }
    }
}
