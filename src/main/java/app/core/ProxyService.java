package app.core;

import com.dorrifen.banking.services.proxy.ProxyException;

/**
 * Posts the quick-logon registration and deregistration requests.
 */
public interface ProxyService {

    ProxyResponse register(String postBody) throws ProxyException;

    ProxyResponse deregister(String token) throws ProxyException;
}
