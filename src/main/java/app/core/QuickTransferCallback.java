package app.core;

import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferResponse;

/**
 * The response object is delivered on both success and failure.
 */
public interface QuickTransferCallback extends ErrorCallback {
    void onFailure(QuickTransferResponse quickTransferResponse);

    void onSuccess(QuickTransferResponse quickTransferResponse);
}
