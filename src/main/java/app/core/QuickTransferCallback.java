package app.core;

import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferResponse;

/**
 * The response object is delivered on success and with a warning; errors arrive through onError.
 */
public interface QuickTransferCallback extends ErrorCallback {
    void onWarning(QuickTransferResponse quickTransferResponse);

    void onSuccess(QuickTransferResponse quickTransferResponse);
}
