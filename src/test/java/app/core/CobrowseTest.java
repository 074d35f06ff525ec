/*
 * Drives CobrowseActivity under Robolectric. Each test builds a plain host activity, launches the
 * call screen with an intent from CobrowseActivity.createIntent, and then inspects the
 * CobrowseFragment found under its tag. A per-brand "cobrowse.is_active" flag in Preferences2 is
 * checked twice: opening the screen must set it, and destroying the screen must clear it for the
 * brand of the latest intent. Broadcasts and permission results are delivered only when the main
 * looper is idled, so every check after a broadcast or posted callback needs that idle first.
 * CaptureRequest records what the page's capture request was granted or denied, so the tests can
 * assert on it.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.PermissionRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Joining a co-browse video call: CobrowseActivity, its picture-in-picture window and the page's capture request. */
@RunWith(RobolectricTestRunner.class)
public class CobrowseTest {
    /**
     * Brand id given to most launch intents and used as the key for the per-brand preferences read
     * below.
     */
    private static final String BRAND = "41234567";
    private Application app;

    @Before
    public void setUp() {
        // Each test starts from the Robolectric application, with SdkInstance initialised against
        // it before any activity is built.
        app = RuntimeEnvironment.getApplication();
        SdkInstance.getInstance().initialize(app);
    }

    @Test
    public void videoCallOpensInPictureInPictureWithFourActions() {
        // This plain Activity serves only as the context that createIntent is called from.
        Activity conversation = Robolectric.buildActivity(Activity.class).setup().get();
        // Launched with the last argument true; buildPictureInPictureParams is later asked for
        // "d1" and true and must return four actions.
        Intent intent = CobrowseActivity.createIntent(conversation, "https://127.0.0.1/call/s1", "d1", BRAND, true);
        ActivityController<CobrowseActivity> controller = Robolectric.buildActivity(CobrowseActivity.class, intent).setup();
        CobrowseActivity activity = controller.get();

        // The page fragment is looked up by its tag, and its dialogId must be the id passed to
        // createIntent.
        CobrowseFragment page = (CobrowseFragment) activity.getSupportFragmentManager().findFragmentByTag("CobrowseFragment");
        assertEquals("d1", page.dialogId);
        // The default is false, so this passes only if the screen stored true for BRAND.
        assertTrue(Preferences2.getBoolean("cobrowse.is_active", BRAND, false));
        assertEquals(4, activity.buildPictureInPictureParams("d1", true).getActions().size());

        // Back press must move the screen into picture-in-picture rather than leave it.
        activity.onBackPressed();
        assertTrue(activity.isInPictureInPictureMode());

        // The window's microphone action mutes the microphone; end call closes the screen.
        app.sendBroadcast(new Intent("action.mute_mic").setPackage(app.getPackageName()).putExtra("dialog.id", "d1"));
        // The broadcast is handled on the main looper, so the looper must be idled before the
        // microphone state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        app.sendBroadcast(new Intent("action.end_call").setPackage(app.getPackageName()).putExtra("dialog.id", "d1"));
        shadowOf(Looper.getMainLooper()).idle();
        // End call is checked through isFinishing; the activity is destroyed explicitly afterwards
        // through the controller.
        assertTrue(activity.isFinishing());

        controller.destroy();
        // The default is true this time, so only a stored false passes: destroying the screen must
        // clear the flag.
        assertFalse(Preferences2.getBoolean("cobrowse.is_active", BRAND, true));
    }

    @Test
    public void anotherCallsIntentReplacesThePageOnceAndItsBrandIsClearedOnClose() {
        Activity conversation = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<CobrowseActivity> controller = Robolectric.buildActivity(CobrowseActivity.class,
                CobrowseActivity.createIntent(conversation, "https://127.0.0.1/call/s1", "d1", BRAND, true)).setup();
        // A second call with its own URL, dialog id and a different brand.
        Intent next = CobrowseActivity.createIntent(conversation, "https://127.0.0.1/call/s3", "d3", "41234568", true);
        // newIntent delivers the intent to the running activity; idling lets any fragment
        // transaction it posts run before the lookup.
        controller.newIntent(next);
        shadowOf(Looper.getMainLooper()).idle();
        CobrowseFragment page = (CobrowseFragment) controller.get().getSupportFragmentManager().findFragmentByTag("CobrowseFragment");
        assertEquals("d3", page.dialogId);
        // Delivering the same intent again must keep the very same fragment instance, so a
        // repeated intent does not rebuild the page.
        controller.newIntent(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, controller.get().getSupportFragmentManager().findFragmentByTag("CobrowseFragment"));

        controller.destroy();
        // The later intent's brand is the one cleared on destroy, so the screen follows the brand
        // of its latest call.
        assertFalse(Preferences2.getBoolean("cobrowse.is_active", "41234568", true));
    }

    @Test
    public void pageGetsTheMicrophoneOnlyOnceGranted() {
        // RECORD_AUDIO is already held, so the audio-only request needs no runtime prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity conversation = Robolectric.buildActivity(Activity.class).setup().get();
        CobrowseActivity activity = Robolectric.buildActivity(CobrowseActivity.class,
                CobrowseActivity.createIntent(conversation, "https://127.0.0.1/call/s2", "d2", BRAND, false)).setup().get();
        CobrowseFragment page = (CobrowseFragment) activity.getSupportFragmentManager().findFragmentByTag("CobrowseFragment");

        CaptureRequest audio = new CaptureRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        page.requestCapture(audio);
        shadowOf(Looper.getMainLooper()).idle();
        // The request is granted with exactly the audio resource, and only after the looper runs.
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}, audio.granted);

        // Audio and video: the consumer refuses the camera, so the whole request is denied and the
        // refusal is remembered for the brand.
        CaptureRequest video = new CaptureRequest(PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        page.requestCapture(video);
        // The camera is not held, so the activity asks the runtime for both permissions; the
        // shadow records that request.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The permissions are asked for in the order audio, then camera, matching the order of the
        // resources.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Answers with audio granted and camera denied, passing back the same request code so the
        // activity can match it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // One refused resource denies the whole request: deny() was called and grant() never was.
        assertTrue(video.denied);
        assertEquals(null, video.granted);
        // The default is false, so this passes only if a refusal was stored for BRAND.
        assertTrue(Preferences2.getBoolean("pref_camera_permission_dialog_status", BRAND, false));
    }

    /** The page's capture request, as the WebView hands it over. */
    private static final class CaptureRequest extends PermissionRequest {
        /**
         * The resources the page asks for, returned unchanged by getResources.
         */
        private final String[] resources;
        /**
         * Null until grant() is called; then it holds the array passed to grant().
         */
        String[] granted;
        /**
         * Set by deny(), and stays false if the request was granted.
         */
        boolean denied;

        CaptureRequest(String... resources) {
            this.resources = resources;
        }

        @Override
        public Uri getOrigin() {
            // A fixed local origin that no test varies.
            return Uri.parse("https://127.0.0.1");
        }

        @Override
        public String[] getResources() {
            return resources;
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }
}
