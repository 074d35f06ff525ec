/*
 * Proxy contract for sending a quick-pay transfer and returning the raw response.
 */
package app.core;

import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferRequest;
import com.dorrifen.banking.services.proxy.ProxyException;

public interface QuickTransferProxy extends Service2 {
    ProxyResponse pay(QuickTransferRequest request) throws ProxyException;
}
