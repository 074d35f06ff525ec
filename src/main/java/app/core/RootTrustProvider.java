/*
 * Answers root-detection requests. Only a RootTrustMerger is accepted, and verify wraps a fresh
 * detectRoot status in a RootTrustResult, returning null for any other request. detectRoot runs
 * its checks in a fixed order and stops at the first sign of root with UNTRUSTED, giving TRUSTED
 * only when none is found. Nothing is cached, so each verify repeats the file-system checks.
 */
package app.core;

import android.os.Build;

import com.dorrifen.banking.android.wbc.trust.TrustStatus;
import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.File;

public final class RootTrustProvider implements TrustChecker {
    private static final String logTag;
    private static final String[] rootPaths;

    @Override
    public final boolean accepts(ResultMerger<?> request) {
        return request instanceof RootTrustMerger;
    }

    @Override
    public final <TReq extends ResultMerger<?>, TRes extends TrustResult<?>> TRes verify(TReq request) {
        if (request instanceof RootTrustMerger) {
            RootTrustResult result = new RootTrustResult();
            result.status = detectRoot();
            return (TRes)result;
        }
        return null;
    }

    /**
     * Check order: build tags containing test-keys (null tags skip this check), a Superuser.apk in
     * /system/app, a non-empty /data/data listing, a readable /system/xbin/busybox, and finally an
     * su file under any rootPaths entry.
     */
    private static TrustStatus detectRoot() {
        String tags = Build.TAGS;
        if (tags == null || !tags.contains("test-keys")) {
            boolean found;
            // An exception in any file check is logged as a warning and treated as not found, so
            // detection moves on to the next check instead of failing.
            try {
                found = (new File("/system/app/Superuser.apk")).exists();
            } catch (Exception e) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(logTag, (Throwable)e);
                found = false;
            }

            if (!found) {
                try {
                    // listFiles returns null when the directory cannot be listed; that counts as
                    // not found, as does an empty array.
                    found = (new File("/data/data")).listFiles() != null && (new File("/data/data")).listFiles().length != 0;
                } catch (Exception e) {
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }
                    LoggerHolder.logger.warn(logTag, (Throwable)e);
                    found = false;
                }

                if (!found) {
                    try {
                        found = (new File("/system/xbin/busybox")).canRead();
                    } catch (Exception e) {
                        if (LoggerHolder.logger == null) {
                            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                        }
                        LoggerHolder.logger.warn(logTag, (Throwable)e);
                        found = false;
                    }

                    if (!found) {
                        String[] paths = rootPaths;
                        int count = rootPaths.length;

                        boolean suExists;
                        int i;
                        for(i = 0; i < count; ++i) {
                            String path = paths[i];
                            // Each rootPaths entry ends with a slash, so /system/xbin/ becomes
                            // /system/xbin/su. The first hit returns UNTRUSTED without testing the
                            // remaining paths.
                            suExists = (new File(path + "su")).exists();
                            if (suExists) {
                                return TrustStatus.UNTRUSTED;
                            }
                        }

                        return TrustStatus.TRUSTED;
                    }

                    return TrustStatus.UNTRUSTED;
                }

                return TrustStatus.UNTRUSTED;
            }

            return TrustStatus.UNTRUSTED;
        }

        return TrustStatus.UNTRUSTED;
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte b) {
            this();
        }
    }

    static {
        new ConstructorMarker((byte) 0);
        logTag = "InAppTrustProvider";
        rootPaths = new String[]{"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
    }
}
