/*
 * Repository-level contract for the six quick-balance operations, matching QuickBalanceService
 * method for method. Each operation returns a typed RepositoryResult and throws
 * RepositoryException, instead of a raw ProxyResponse and ProxyException. deregister and logoff
 * share the generic QBResponse, while the other four have their own response types. getAccounts
 * and logoff take the plain QBRequest.
 */
package app.core;

import com.dorrifen.banking.sbg.quickbalance.model.QBDeregisterRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetAccountsResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetActivitiesRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetActivitiesResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetBalanceRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBGetBalanceResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBRegisterRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBRegisterResponse;
import com.dorrifen.banking.sbg.quickbalance.model.QBRequest;
import com.dorrifen.banking.sbg.quickbalance.model.QBResponse;
import com.dorrifen.banking.services.repository.Repository;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

public interface QuickBalanceRepository extends Repository
{

	public RepositoryResult<QBGetAccountsResponse> getAccounts(QBRequest request) throws RepositoryException;

	public RepositoryResult<QBResponse> deregister(QBDeregisterRequest request) throws RepositoryException;

	public RepositoryResult<QBGetBalanceResponse> getBalance(QBGetBalanceRequest request) throws RepositoryException;

	public RepositoryResult<QBRegisterResponse> register(QBRegisterRequest request) throws RepositoryException;

	public RepositoryResult<QBResponse> logoff(QBRequest request) throws RepositoryException;

	public RepositoryResult<QBGetActivitiesResponse> getActivities(QBGetActivitiesRequest request) throws RepositoryException;

}
