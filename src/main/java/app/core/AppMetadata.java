/*
 * Reads one string from the app's manifest meta-data, using a key whose name comes from a string
 * resource, and returns the given default when the package info cannot be found.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dorrifen.banking.commons.CommonsRegistry;

import org.banksa.bank.R;

public final class AppMetadata {

    public static final String getMetadataDefinedInAppTag(final Context context, final int res, final String defaultValue) {
        String result = defaultValue;
        try {
            final String metadataTagName = context.getString(R.string.wbc_cookies_authority);

            final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A key absent from the meta-data yields null here and replaces the default, so the
            // default survives only when the package lookup fails.
            result = appInfo.metaData.getString(metadataTagName);
        } catch (PackageManager.NameNotFoundException e) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.debug("getMetadataDefinedInAppTag", "Name can not be found: " + e.getLocalizedMessage());
        }
        return result;
    }
}
