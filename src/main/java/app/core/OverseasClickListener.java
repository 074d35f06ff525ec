package app.core;

import android.app.Dialog;
import android.view.View;

import org.qualaro.bank.felix.enums.CallRegion;

/** The region picker's Overseas button: closes the picker and passes on OVERSEAS. */
public final class OverseasClickListener implements View.OnClickListener {
    private final LocationDialogHelper helper;
    private final Dialog dialog;

    public OverseasClickListener(LocationDialogHelper helper, Dialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        helper.listener.onRegionSelected(CallRegion.OVERSEAS);
    }
}
