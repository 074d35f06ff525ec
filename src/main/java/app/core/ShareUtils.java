/*
 * Builds a plain-text send intent carrying subject and body and starts it through the system
 * chooser.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

/** Shares text through the apps that take it. */
public final class ShareUtils {
    private ShareUtils() {
    }

    public static void share(Activity activity, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body);
        // The chooser is titled with the subject, so the user picks the receiving app on each
        // share.
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
