/*
 * Builds the dialog that asks the user to turn on location services. Strings are resolved from the
 * given activity when the builder is made, and the builder is returned unbuilt, so the caller can
 * still adjust it before showing it.
 */
package app.core;

import com.dorrifen.banking.android.commons.util.WBCDialog;

import org.banksa.bank.R;

public final class LocationDialogFactory {

    /**
     * Cancellable dialog with title, message, confirm and cancel buttons. Confirming opens the
     * system location settings, and the result returns with the given request code.
     */
    public static WBCDialog.Builder createLocationDialog(BaseActivity context, int requestCode) {
        WBCDialog.Builder builder = new WBCDialog.Builder();
        builder.params.cancellable = true;
        String string = context.getString(R.string.location_services_dialog_title);
        builder.params.showTitle = true;
        builder.params.titleText = string;
        builder.params.titleRes = -1;
        String string2 = context.getString(R.string.location_services_dialog_message);
        builder.params.messageText = string2;
        builder.params.messageRes = -1;
        String string3 = context.getString(R.string.btn_confirm);
        builder.params.positiveButtonText = string3;
        builder.params.positiveButtonRes = -1;
        String string4 = context.getString(R.string.btn_cancel);
        builder.params.negativeButtonText = string4;
        builder.params.negativeButtonRes = -1;
        // A requestCode of -1 makes OpenLocationSettingsTask use startActivity with no result; any
        // other value uses startActivityForResult with that code.
        builder.callback = new LocationSettingsCallback(requestCode);
        return builder;
    }

}
