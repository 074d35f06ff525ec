/*
 * Repository contract that turns a quick transfer request into a parsed, wrapped response, or
 * fails with RepositoryException.
 */
package app.core;

import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferRequest;
import com.dorrifen.banking.sbg.quicktransfer.model.QuickTransferResponse;
import com.dorrifen.banking.services.repository.Repository;
import com.dorrifen.banking.services.repository.RepositoryException;
import com.dorrifen.banking.services.repository.RepositoryResult;

public interface QuickTransferRepository extends Repository {

    RepositoryResult<QuickTransferResponse> transfer(QuickTransferRequest request) throws RepositoryException;
}
