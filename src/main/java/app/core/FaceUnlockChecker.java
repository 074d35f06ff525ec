package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the device's biometric logon is face unlock: as BiometricRegistry decides, a device with
 * a fingerprint reader uses fingerprint, otherwise a device with face unlock uses that.
 */
public final class FaceUnlockChecker {

    private FaceUnlockChecker() {
    }

    public static final class Companion {

        private Companion() {
        }

        public static boolean isEnabled(Context context) {
            PackageManager packageManager = context.getPackageManager();
            return !packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                    && packageManager.hasSystemFeature(PackageManager.FEATURE_FACE);
        }
    }
}
