/*
 * Asynchronous contract for a quick transfer: the caller gets a Future for the response and is
 * also notified through the callback.
 */
package app.core;

import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferRequest;
import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferResponse;

import java.util.concurrent.Future;

public interface QuickTransferAsync extends Service3 {

    Future<QuickTransferResponse> transferAsync(QuickTransferRequest request, ResultCallback3<QuickTransferResponse> callback);
}
