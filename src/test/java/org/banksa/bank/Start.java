/*
 * Starts the manifest's launcher activity under Robolectric, with native graphics and a fixed
 * 411x731dp xxhdpi screen, while plain HTTP is proxied to a local BankBackEnd. It idles the main
 * looper until the launcher starts another activity, then builds that activity from the started
 * intent. Finally it prints the activity's visible texts, found by collectTexts, and writes a PNG
 * of its window through screenshot.
 */
package org.banksa.bank;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.AndroidKeyStoreStandIn;

import standin.bank.BankBackEnd;

/**
 * The start command: runs the manifest's launcher with the bank back-end stand-in up, follows it to
 * the first screen, prints that screen's visible texts and writes a PNG of it to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The host has no AndroidKeyStore (biometric quick logon, card details): its stand-in.
        Security.addProvider(new AndroidKeyStoreStandIn());
        // Try-with-resources closes the back end, and the finally block clears the proxy
        // properties, so later tests in the same JVM do not send requests to a closed port.
        try (BankBackEnd backEnd = BankBackEnd.start()) {
            // Routing plain HTTP through the back end's host and port makes the app's requests
            // reach it.
            System.setProperty("http.proxyHost", backEnd.getHost());
            System.setProperty("http.proxyPort", String.valueOf(backEnd.getPort()));
            Context context = RuntimeEnvironment.getApplication();
            // The launcher comes from the manifest and is loaded by class name, so the test does
            // not hard-code which activity it is.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            Intent next = null;
            // Polls up to 100 times, 50 ms apart, for about 5 seconds. Each round idles the main
            // looper so the launcher's posted work runs, then asks whether it started another
            // activity.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            // A launcher that never starts a screen in that time fails here.
            assertNotNull("the launcher opens the first screen", next);
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Runs main-looper work due within 500 ms of looper time, so the screen's first posted
            // updates happen before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View decor = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(decor, texts);
            System.out.println("First screen: " + activity.getClass().getName());
            texts.forEach(text -> System.out.println("  " + text));
            File out = new File("target/screenshots/first_screen.png");
            screenshot(decor, out);
            System.out.println("Screenshot: " + out.getAbsolutePath());
            // A first screen with no visible text fails the test, even though its texts and
            // screenshot have already been written.
            assertTrue(!texts.isEmpty());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** Draws the window's decor view and writes it to the file as a PNG; returns the drawn picture. */
    public static Bitmap screenshot(View decor, File png) throws IOException {
        // The bitmap takes the decor's laid-out size, set by the configured screen. A decor of
        // zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/screenshots if it is missing; the result of mkdirs is not checked.
        png.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(png)) {
            // The PNG format ignores the quality of 100. The assertion fails the test if
            // compression does not succeed.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        return bitmap;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE cuts off its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first order, so the texts come out in view-hierarchy order and empty TextViews are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
