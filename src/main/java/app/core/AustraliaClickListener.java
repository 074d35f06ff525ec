package app.core;

import android.app.Dialog;
import android.view.View;

import org.qualaro.bank.felix.enums.CallRegion;

/** The region picker's Australia button: closes the picker and passes on DOMESTIC. */
public final class AustraliaClickListener implements View.OnClickListener {
    private final LocationDialogHelper helper;
    private final Dialog dialog;

    public AustraliaClickListener(LocationDialogHelper helper, Dialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        helper.listener.onRegionSelected(CallRegion.DOMESTIC);
    }
}
