package app.core;

import android.content.Context;

/**
 * What the "location unavailable" dialog's region buttons work with: the screen's context, and
 * the listener the picked region goes to.
 */
public final class LocationDialogHelper {

    public final Context context;
    public final RegionSelectionListener listener;

    public LocationDialogHelper(Context context, RegionSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
