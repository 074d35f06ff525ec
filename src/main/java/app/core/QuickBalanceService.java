/*
 * Transport-level contract for six quick-balance calls. Each takes a request model and returns the
 * raw ProxyResponse or throws ProxyException. QuickBalanceHttpClient implements it with HTTP
 * POSTs.
 */
package app.core;

import com.dorrifen.banking.sbg.quickbalance.model.QBDeregisterRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetActivitiesRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetBalanceRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBRegisterRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBRequest;
import com.dorrifen.banking.services.proxy.ProxyException;

public interface QuickBalanceService extends Service
{

	public ProxyResponse register(QBRegisterRequest request) throws ProxyException;

	public ProxyResponse deregister(QBDeregisterRequest request) throws ProxyException;

	public ProxyResponse getAccounts(QBRequest request) throws ProxyException;

	public ProxyResponse getBalance(QBGetBalanceRequest request) throws ProxyException;

	public ProxyResponse logoff(QBRequest request) throws ProxyException;

	public ProxyResponse getActivities(QBGetActivitiesRequest request) throws ProxyException;

}
