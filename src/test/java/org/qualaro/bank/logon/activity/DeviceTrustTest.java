/*
 * Checks that the device trust result the logon screen receives follows the build tags. With
 * release-keys the screen's deviceTrusted becomes true, and with test-keys it becomes false. The
 * checks report asynchronously, so a helper builds a fresh screen and polls its field until a
 * value arrives.
 */
package org.qualaro.bank.logon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import app.core.DeviceTrustCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The logon screen runs the device trust checks; their outcome reaches it through BaseActivity's
 * trust broadcast (onTrustVerified).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTrustTest {

    /**
     * Makes up to 300 passes, each draining the main looper, checking the field and sleeping 20
     * ms. That gives the checks about six seconds to report. A null field means no report yet.
     * fail throws, so the final return null is never reached at run time.
     */
    private static Boolean trustOfALogonScreen() throws InterruptedException {
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (logon.deviceTrusted != null) {
                return logon.deviceTrusted;
            }
            Thread.sleep(20);
        }
        fail("the trust checks did not report");
        return null;
    }

    @Test
    public void rootChecksDecideTheTrustTheLogonScreenIsTold() throws Exception {
        // The tags are set before the screen is built, so the checks run against this value.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
        assertEquals(Boolean.TRUE, trustOfALogonScreen());
        // the RSA SDK's device info is collected with the checks
        assertTrue(DeviceTrustCheck.getDeviceInfo().contains("\"Model\":\"" + Build.MODEL + "\""));
        // A new screen is built for the new tags rather than rereading the first one.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "test-keys");
        assertEquals(Boolean.FALSE, trustOfALogonScreen());
    }
}
