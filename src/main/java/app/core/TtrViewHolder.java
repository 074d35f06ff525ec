/*
 * Builds and holds the two TTR displays and their configuration flags. The snack bar is attached
 * to the recycler view found under root, and the off-hours view to its own view under root. The
 * constructor leaves activeNotice and pendingNotice null.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.evdedex.infra.messaging_ui.uicomponents.inlinemessages.TTRSnackBar;

import org.banksa.bank.R;

import java.lang.ref.WeakReference;

public final class TtrViewHolder {
    final TtrHost host;
    public EventBus2 activeNotice;
    public EventBus2 pendingNotice;
    public boolean ttrPopupEnabled;
    public boolean offHoursEnabled;
    public TtrDisplay offHoursView;
    public TtrDisplay snackBar;
    WeakReference<Context> contextRef;

    public TtrViewHolder(Context context, Resources resources, View root, TtrHost host) {
        this.host = host;
        offHoursEnabled = ConfigurationResources.getBoolean(R.bool.ttr_message_off_hours_enabled);
        // True unless configuration sets disableTTRPopup.
        ttrPopupEnabled = !ConfigurationResources.getBoolean(R.bool.disableTTRPopup);
        snackBar = new TTRSnackBar(resources, root.findViewById(R.id.lpui_recycler_view));
        offHoursView = new OffHoursView(resources, root.findViewById(R.id.lpmessaging_ui_off_hours_view));

        // Only a weak reference is kept, so any reader must handle a cleared context.
        this.contextRef = new WeakReference<>(context);
    }
}
