/*
 * Asynchronous quick-balance contract: each method takes a request and a ResultCallback3 and
 * returns a Future for the typed response, so callers can either wait on the Future or react to
 * the callback.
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

import java.util.concurrent.Future;

public interface QuickBalanceService2 extends Service3 {

    /**
     * Starts registration; the Future yields a QBRegisterResponse.
     */
    Future<QBRegisterResponse> registerAsync(QBRegisterRequest registerRequest, ResultCallback3<QBRegisterResponse> callback);

    /**
     * Runs an operation with a plain QBRequest and yields the generic QBResponse.
     */
    Future<QBResponse> queryAsync(QBRequest request, ResultCallback3<QBResponse> callback);

    /**
     * Fetches a balance for the given balance request.
     */
    Future<QBGetBalanceResponse> getBalanceAsync(QBGetBalanceRequest balanceRequest, ResultCallback3<QBGetBalanceResponse> callback);

    /**
     * Fetches accounts using a plain QBRequest rather than a dedicated request type.
     */
    Future<QBGetAccountsResponse> getAccountsAsync(QBRequest accountsRequest, ResultCallback3<QBGetAccountsResponse> callback);

    /**
     * Deregisters and yields the generic QBResponse.
     */
    Future<QBResponse> deregisterAsync(QBDeregisterRequest deregisterRequest, ResultCallback3<QBResponse> callback);

    /**
     * Fetches activities for the given activities request.
     */
    Future<QBGetActivitiesResponse> getActivitiesAsync(QBGetActivitiesRequest activitiesRequest, ResultCallback3<QBGetActivitiesResponse> callback);

}
