/*
 * Opens this app's system settings details page whenever a dialog button is clicked, whichever
 * button or dialog it is.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class SettingsOpenClickListener implements DialogInterface.OnClickListener {
    private Activity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Context context = (Context) this.activity;
        Preconditions.checkNotNullParameter(context, "");
        // Flag 268435456 is FLAG_ACTIVITY_NEW_TASK, and the package Uri selects this app's details
        // page.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").addFlags(268435456);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    public SettingsOpenClickListener(Activity activity) {
        this.activity = activity;
    }
}
