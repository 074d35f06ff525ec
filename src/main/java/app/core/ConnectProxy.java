package app.core;

import com.dorrifen.banking.services.proxy.ProxyException;
import com.dorrifen.banking.sgb.connect.services.model.PhoneCancelRequest;
import com.dorrifen.banking.sgb.connect.services.model.PlaceCallRequest;

/**
 * The Connect phone services of the bank's back end.
 */
public interface ConnectProxy {

    /** POST /services/phoneToken: a token to dial after the contact centre's number. */
    ProxyResponse placeCall(PlaceCallRequest request) throws ProxyException;

    /** POST /services/phoneCancel. */
    ProxyResponse cancelCall(PhoneCancelRequest request) throws ProxyException;
}
